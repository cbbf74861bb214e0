/*
 * Part of the stand-in OA back-end (see StubServer): the management platform's HTTP/JSON calls
 * of the start: the company list, each unit's app list, the platform login, device
 * binding, the SMS code and the password reset, the version check, the notices, the web apps'
 * pages and the push registration sink. Units, users, apps, notices and the current version come
 * from data/platform.json; codes, bindings, new passwords and push registrations change it in
 * memory. Every address it hands out is the server's own.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Platform {

    private static volatile String sDesKey;

    private final StubServer mServer;
    private final SecureRandom mRandom = new SecureRandom();

    private Platform(StubServer s) {
        mServer = s;
    }

    static void register(StubServer s) {
        Platform p = new Platform(s);
        s.path("/platform/companyList", p::companyList);
        s.path("/platform/deptApps", p::deptApps);
        s.path("/platform/login", p::login);
        s.path("/platform/bindImei", p::bindImei);
        s.path("/platform/removeBind", p::removeBind);
        s.path("/platform/sendSms", p::sendSms);
        s.path("/platform/resetPassword", p::resetPassword);
        s.path("/platform/checkVersion", p::checkVersion);
        s.path("/platform/advertList", p::advertList);
        s.path("/platform/web/", p::webApp);
        s.path("/push/register", p::pushRegister);
        s.path("/push/bind", p::pushBind);
    }

    /**
     * The 3DES key the app encodes its JSON arguments with (its resource do1_des_secretkey); the
     * one who starts the server hands it over, as the real platform has its copy of the key.
     */
    public static void desKey(String key) {
        sDesKey = key;
    }

    /** Base64 of DESede/ECB/PKCS5Padding cipher text → the plain UTF-8 text. */
    static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sDesKey.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private JSONObject data() {
        return mServer.store().data("platform");
    }

    /** A runtime record of the platform data (codes, push registrations), made on first use. */
    private JSONObject table(String name) throws JSONException {
        JSONObject t = data().optJSONObject(name);
        if (t == null) {
            t = new JSONObject();
            data().put(name, t);
        }
        return t;
    }

    private JSONArray list(String name) throws JSONException {
        JSONArray a = data().optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data().put(name, a);
        }
        return a;
    }

    /** The parseData answer: result "1"/"0", the message under desc and Msg. */
    private static StubServer.Response result(boolean ok, String msg) throws JSONException {
        return StubServer.Response.json(new JSONObject().put("result", ok ? "1" : "0")
                .put("desc", msg).put("Msg", msg).toString());
    }

    /** The parse2Data answer: code 0 with data, or code 1 with desc. */
    private static StubServer.Response code(Object data, String failure) throws JSONException {
        JSONObject o = new JSONObject();
        if (failure == null) {
            o.put("code", 0).put("desc", "成功").put("data", data);
        } else {
            o.put("code", 1).put("desc", failure);
        }
        return StubServer.Response.json(o.toString());
    }

    // ---------------------------------------------------------------- units and apps

    private StubServer.Response companyList(StubServer.Request r) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (mServer.store()) {
            JSONArray units = data().getJSONArray("units");
            for (int i = 0; i < units.length(); i++) {
                JSONObject u = units.getJSONObject(i);
                String img = u.optString("imgUrl");
                out.put(new JSONObject()
                        .put("departmentId", u.optString("departmentId"))
                        .put("departmentName", u.optString("departmentName"))
                        .put("jianchen", u.optString("jianchen"))
                        .put("urlPath", mServer.host())
                        .put("oaPath", mServer.host())
                        .put("oaType", u.optString("oaType", "1"))
                        .put("imgUrl", img.isEmpty() ? "" : mServer.base() + "/platform/img/" + img)
                        .put("accountManager", u.optString("accountManager"))
                        .put("telephone", u.optString("telephone")));
            }
        }
        return code(out, null);
    }

    /** deptApps?requestJson=3DES({"deptName":...}): the apps of the unit of that name. */
    private StubServer.Response deptApps(StubServer.Request r) throws Exception {
        String deptName;
        try {
            deptName = new JSONObject(decrypt(r.p("requestJson", ""))).optString("deptName");
        } catch (Exception e) {
            return code(null, "请求参数错误");
        }
        JSONArray out = new JSONArray();
        synchronized (mServer.store()) {
            JSONObject unit = null;
            JSONArray units = data().getJSONArray("units");
            for (int i = 0; i < units.length() && unit == null; i++) {
                if (deptName.equals(units.getJSONObject(i).optString("departmentName"))) {
                    unit = units.getJSONObject(i);
                }
            }
            if (unit == null) {
                return code(null, "单位不存在或未开通应用");
            }
            JSONArray apps = unit.optJSONArray("apps");
            for (int i = 0; apps != null && i < apps.length(); i++) {
                JSONObject a = apps.getJSONObject(i);
                String id = a.optString("productId");
                out.put(new JSONObject()
                        .put("productId", id)
                        .put("productName", a.optString("productName"))
                        .put("name", a.optString("productName"))
                        .put("url", a.has("page") ? mServer.base() + "/platform/web/" + id : mServer.base()));
            }
        }
        return code(out, null);
    }

    /** A web app's page, as its WebView shows it. */
    private StubServer.Response webApp(StubServer.Request r) throws Exception {
        String id = r.path.substring("/platform/web/".length());
        synchronized (mServer.store()) {
            JSONArray units = data().getJSONArray("units");
            for (int i = 0; i < units.length(); i++) {
                JSONArray apps = units.getJSONObject(i).optJSONArray("apps");
                for (int j = 0; apps != null && j < apps.length(); j++) {
                    JSONObject a = apps.getJSONObject(j);
                    if (id.equals(a.optString("productId")) && a.has("page")) {
                        return StubServer.Response.html("<html><head><meta charset=\"utf-8\"><title>"
                                + Xml.esc(a.optString("productName")) + "</title></head><body><h3>"
                                + Xml.esc(a.optString("productName")) + "</h3><p>" + Xml.esc(a.optString("page"))
                                + "</p></body></html>");
                    }
                }
            }
        }
        return StubServer.Response.text(404, "not found: " + r.path);
    }

    // ---------------------------------------------------------------- users

    /** login?loginId&password&imei&domain: checks the password; data.userbind tells the binding. */
    private StubServer.Response login(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject u = OaV3.user(mServer, r.p("loginId"));
            if (u == null || !u.optString("password").equals(r.p("password"))) {
                return result(false, "用户名或密码错误");
            }
            JSONObject o = new JSONObject().put("result", "1").put("desc", "登录成功")
                    .put("data", new JSONObject().put("userbind", u.optString("imei").isEmpty() ? "0" : "1")
                            .put("employeeName", u.optString("employeeName")));
            return StubServer.Response.json(o.toString());
        }
    }

    /** bindImei?userName&imei&domain: binds the account to that one device. */
    private StubServer.Response bindImei(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject u = OaV3.user(mServer, r.p("userName"));
            String imei = r.p("imei", "");
            if (u == null) {
                return result(false, "用户不存在");
            }
            if (imei.isEmpty()) {
                return result(false, "无法获取设备号");
            }
            u.put("imei", imei);
            return result(true, "绑定设备成功");
        }
    }

    /** removeBind?userName&domain: removes the account's device binding. */
    private StubServer.Response removeBind(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject u = OaV3.user(mServer, r.p("userName"));
            if (u == null) {
                return result(false, "用户不存在");
            }
            if (u.optString("imei").isEmpty()) {
                return result(false, "该帐号未绑定设备");
            }
            u.remove("imei");
            return result(true, "解绑成功");
        }
    }

    /** sendSms?userName&domain: issues a new verification code for the account's mobile. */
    private StubServer.Response sendSms(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject u = OaV3.user(mServer, r.p("userName"));
            if (u == null) {
                return result(false, "用户不存在");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            table("smsCodes").put(u.optString("loginId"), code);
            String mobile = u.optString("mobileNo");
            String shown = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
            JSONObject o = new JSONObject().put("result", "1").put("verificationCode", code)
                    .put("Msg", "验证码已发送至" + shown);
            return StubServer.Response.json(o.toString());
        }
    }

    /** resetPassword?domain&userName&verificationCode&newPassword: the code is used up. */
    private StubServer.Response resetPassword(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject u = OaV3.user(mServer, r.p("userName"));
            if (u == null) {
                return result(false, "用户不存在");
            }
            JSONObject codes = table("smsCodes");
            String code = codes.optString(u.optString("loginId"));
            if (code.isEmpty() || !code.equals(r.p("verificationCode"))) {
                return result(false, "验证码错误或已失效");
            }
            String pwd = r.p("newPassword", "");
            if (pwd.isEmpty()) {
                return result(false, "新密码不能为空");
            }
            codes.remove(u.optString("loginId"));
            u.put("password", pwd);
            return result(true, "重置密码成功");
        }
    }

    // ---------------------------------------------------------------- version, notices, push

    private StubServer.Response checkVersion(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject v = data().getJSONObject("version");
            int size = Downloads.appPackage(v.optString("versionNum")).length;
            JSONObject out = new JSONObject()
                    .put("versionNum", v.optString("versionNum"))
                    .put("title", v.optString("title"))
                    .put("remark", v.optString("remark"))
                    .put("updateType", v.optString("updateType", "0"))
                    .put("compatible", v.optString("compatible"))
                    .put("filesize", String.format("%.1fKB", size / 1024.0))
                    .put("url", mServer.base() + "/download/zjoa.apk");
            return code(out, null);
        }
    }

    /** advertList?departmentId: the unit's notices. */
    private StubServer.Response advertList(StubServer.Request r) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (mServer.store()) {
            JSONArray adverts = data().optJSONArray("adverts");
            for (int i = 0; adverts != null && i < adverts.length(); i++) {
                JSONObject a = adverts.getJSONObject(i);
                if (a.optString("departmentId").equals(r.p("departmentId"))) {
                    out.put(new JSONObject().put("title", a.optString("title"))
                            .put("description", a.optString("description"))
                            .put("createTime", a.optString("createTime")));
                }
            }
        }
        return StubServer.Response.json(new JSONObject().put("result", "1").put("desc", "成功")
                .put("page_count", 1).put("data", out).toString());
    }

    /** The push SDK registration: JSON {account, departmentcode, apptype, sessionid, status}. */
    private StubServer.Response pushRegister(StubServer.Request r) throws Exception {
        JSONObject in = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
        synchronized (mServer.store()) {
            list("pushRegistrations").put(new JSONObject()
                    .put("account", in.optString("account"))
                    .put("departmentcode", in.optString("departmentcode"))
                    .put("apptype", in.optString("apptype"))
                    .put("sessionid", in.optString("sessionid"))
                    .put("status", in.optString("status")));
        }
        return result(true, "注册成功");
    }

    /** push/bind?userName&deviceId. */
    private StubServer.Response pushBind(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            list("pushBindings").put(new JSONObject().put("userName", r.p("userName", ""))
                    .put("deviceId", r.p("deviceId", "")));
        }
        return result(true, "绑定成功");
    }
}
