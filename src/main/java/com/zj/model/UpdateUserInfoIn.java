/*
 * Request object for a ksoap2 SOAP call that sends eight strings. ksoap2 asks getPropertyCount for
 * the number of properties, then for each index from 0 to 7 reads the element name and type from
 * getPropertyInfo and the value from getProperty. The three switches must therefore agree index by
 * index, and the element order in the request follows the index order. The getters and setters
 * give ordinary access to the same fields, and toString prints them all.
 */
package com.zj.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * 更新 用户信息 用的发送参数
 */
public class UpdateUserInfoIn implements KvmSerializable {
    /**
     * Most field names start upper-case, like the element names in getPropertyInfo. Because of
     * that, the setters can assign without "this." since their lower-case parameters do not shadow
     * the fields, whereas setSystemID needs "this." because its parameter and field share a name.
     */
    private String Token, TokenPassword, Password, systemID, EmployeeName,
            MobileNo, Email, LoginID;

    @Override
    public Object getProperty(int index) {
        // Any index other than 0 to 7 returns null.
        Object res = null;
        switch (index) {
        case 0:
            res = Token;
            break;
        case 1:
            res = TokenPassword;
            break;
        case 2:
            res = Password;
            break;
        case 3:
            res = systemID;
            break;
        case 4:
            res = EmployeeName;
            break;
        case 5:
            res = MobileNo;
            break;
        case 6:
            res = Email;
            break;
        case 7:
            res = LoginID;
            break;
        default:
            break;
        }
        return res;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the highest handled index plus one: indexes 0 to 7 give 8.
        return 8;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Every case sets the type to String; the Hashtable argument is not used.
        switch (index) {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Token";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "TokenPassword";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Password";
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "systemID";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "EmployeeName";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "MobileNo";
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Email";
            break;
        case 7:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "LoginID";
            break;
        default:
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // A null value leaves the field unchanged rather than clearing it. Other values are stored
        // through toString, and an unknown index is ignored.
        if (value == null) {
            return;
        }
        switch (index) {
        case 0:
            this.Token = value.toString();
            break;
        case 1:
            this.TokenPassword = value.toString();
            break;
        case 2:
            this.Password = value.toString();
            break;
        case 3:
            this.systemID = value.toString();
            break;
        case 4:
            this.EmployeeName = value.toString();
            break;
        case 5:
            this.MobileNo = value.toString();
            break;
        case 6:
            this.Email = value.toString();
            break;
        case 7:
            this.LoginID = value.toString();
            break;
        default:
            break;
        }
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getTokenPassword() {
        return TokenPassword;
    }

    public void setTokenPassword(String tokenPassword) {
        TokenPassword = tokenPassword;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    /**
     * Writes the capitalized field EmployeeName, which getProperty returns at index 4.
     */
    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    @Override
    public String toString() {
        // Lists the fields in the same order as the property indexes, and null fields are printed
        // as the text null.
        return "UpdateUserInfoIn [Token=" + Token + ", TokenPassword="
                + TokenPassword + ", Password=" + Password + ", systemID="
                + systemID + ", EmployeeName=" + EmployeeName + ", MobileNo="
                + MobileNo + ", Email=" + Email + ", LoginID=" + LoginID + "]";
    }

}
