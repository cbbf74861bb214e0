/*
 * Request object that ksoap2 serializes into a SOAP call carrying four strings: account, password,
 * loginID and systemID. The library reads getPropertyCount, then for each index gets the element
 * name and type from getPropertyInfo and the value from getProperty. For that reason the same
 * index must map to the same field in all three switches. The plain getters and setters work on
 * the same fields for code that builds the request.
 */
package com.zj.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 根据工号查询用户信息 检查用户是否存在 的发送对象
 */
public class QueryUserInfoByLoginIDInEx implements KvmSerializable {
    private String account;
    private String password;
    private String loginID;
    private String systemID;

    @Override
    public Object getProperty(int index) {
        // Indexes outside 0 to 3 fall through to default and return null.
        Object res = null;
        switch (index) {
        case 0:
            res = account;
            break;
        case 1:
            res = password;
            break;
        case 2:
            res = loginID;
            break;
        case 3:
            res = systemID;
            break;
        default:
            break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases handled in the three switches; only indexes 0 to 3 are
        // serialized.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "account";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "password";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "loginID";
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "systemID";
            break;
        default:
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // A null value is ignored, so the field keeps its previous content instead of being
        // cleared. Non-null values are stored through toString, so an Integer 5, for example,
        // becomes "5".
        if (value == null) {
            return;
        }
        switch (index) {
        case 0:
            this.account = value.toString();
            break;
        case 1:
            this.password = value.toString();
            break;
        case 2:
            this.loginID = value.toString();
            break;
        case 3:
            this.systemID = value.toString();
            break;
        default:
            break;
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

}
