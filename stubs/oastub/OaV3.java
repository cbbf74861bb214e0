/*
 * Part of the stand-in OA back-end (see StubServer): the unit's "v3" OA SOAP services
 * (/services/XxxServicev3?wsdl, Axis2 style). Login checks the password against the users of
 * data/platform.json and hands out a session token; every later v3 operation is registered through
 * op(...), which checks the token (and the user it names) before the operation runs. Answers are
 * <opResponse><return>callResult{msg,result} ...</return></opResponse>; the operations and their
 * parameters are those com.zj.ws.ZJWebService sends.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONObject;

final class OaV3 {

    /** The namespace of the v3 operations and their model types (ServiceUrls.WS_NAMESPACE). */
    static final String NS = "http://model.wsv3.ecinc.com.cn/xsd";

    /** A v3 operation behind the session check: returns the children of return, callResult first. */
    interface Body {
        String handle(StubServer.Request r, JSONObject user) throws Exception;
    }

    private OaV3() {
    }

    static void register(StubServer s) {
        s.soap("login", r -> login(s, r));
    }

    /** login(userName, password) → callResult, token. */
    private static StubServer.Response login(StubServer s, StubServer.Request r) {
        JSONObject u = user(s, r.p("userName"));
        if (u == null) {
            return answer("login", callResult(false, "用户不存在"));
        }
        if (!u.optString("password").equals(r.p("password"))) {
            return answer("login", callResult(false, "登录密码错误"));
        }
        String token = s.store().newSession(u.optString("loginId"));
        return answer("login", callResult(true, "登录成功") + Xml.el("token", token));
    }

    /**
     * Registers a v3 operation that needs a session: no token → 用户会话超时; a token the server did
     * not hand out, or one of another user than the call's userName → token验证失败.
     */
    static void op(StubServer s, String operation, Body body) {
        s.soap(operation, r -> {
            String token = r.p("token");
            if (token == null || token.isEmpty()) {
                return answer(operation, callResult(false, "用户会话超时，请重新登录"));
            }
            String loginId = s.store().session(token);
            String userName = r.p("userName");
            if (loginId == null || (userName != null && !userName.isEmpty() && !userName.equalsIgnoreCase(loginId))) {
                return answer(operation, callResult(false, "token验证失败，请重新登录"));
            }
            return answer(operation, body.handle(r, user(s, loginId)));
        });
    }

    /** The user record of that login id in data/platform.json, or null. */
    static JSONObject user(StubServer s, String loginId) {
        JSONArray users = s.store().data("platform").optJSONArray("users");
        for (int i = 0; loginId != null && users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (loginId.equalsIgnoreCase(u.optString("loginId"))) {
                return u;
            }
        }
        return null;
    }

    /** callResult{msg, result}: result is "success" or "failure". */
    static String callResult(boolean ok, String msg) {
        return "<callResult>" + Xml.el("msg", msg) + Xml.el("result", ok ? "success" : "failure") + "</callResult>";
    }

    /** An element typed with xsi:type="ax:TYPE" (the client names such objects by their type). */
    static String typed(String element, String type, String inner) {
        return "<" + element + " xsi:type=\"ax:" + type + "\" xmlns:ax=\"" + NS + "\">" + inner + "</" + element + ">";
    }

    /** The SOAP answer &lt;opResponse&gt;&lt;return&gt;inner&lt;/return&gt;&lt;/opResponse&gt;. */
    static StubServer.Response answer(String operation, String inner) {
        return StubServer.Response.soap(operation, NS, "<return>" + inner + "</return>");
    }
}
