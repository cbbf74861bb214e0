/*
 * Prepares a logged-in session for the activity tests. It starts the local OA server, points the
 * domains, department, base URL and service URL in Constants at it, and saves the user both to
 * preferences and to Constants. It then asks the server's web-service login for a token. category
 * reads a user's category for one document straight from the server's store, so tests can check
 * what an action changed on the server side.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Context;

import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.LoginUtil;

import com.zj.model.UserInfo;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;


/** Test helper: a user of unit D0001 logged in against the stand-in. */
final class DocsSession {

    private DocsSession() {
    }

    /** Points the app at the stand-in and logs a user of unit D0001 in as the login screen leaves it. */
    static StubServer login(String loginId) {
        // Uses unit D0001 unless a test names another.
        return login(loginId, "D0001");
    }

    static StubServer login(String loginId, String unit) {
        StubServer s = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The domain settings take the host only, while the two URLs take the full base.
        Constants.SETTING.setSysDomain(s.host());
        Constants.SETTING.setOaDomain(s.host());
        Constants.SETTING.setDepartmentId(unit);
        Constants.setURL(s.base());
        Constants.setServerUrl(s.base());
        UserInfo user = new UserInfo();
        user.setLoginID(loginId);
        user.setPassword("123456");
        // The user is kept in saved login info and in Constants, so both places the app reads from
        // agree.
        LoginUtil.saveLoginInfo(user, app);
        Constants.setUserInfo(user);
        // A real web-service login against the configured server; the returned token goes into
        // Constants.token.
        Constants.token = WSUtil.getWSInstance().login(app, loginId, "123456").getToken();
        return s;
    }

    /** The user's category of that document in the stand-in's store ("" when none). */
    static String category(String docId, String loginId) throws Exception {
        StubServer s = TestServer.start();
        // Reads under the store's lock so a concurrent server update can't be seen half-done.
        synchronized (s.store()) {
            JSONArray docs = s.store().data("docs").getJSONArray("docs");
            for (int i = 0; i < docs.length(); i++) {
                JSONObject d = docs.getJSONObject(i);
                if (docId.equals(d.getString("id"))) {
                    JSONObject st = d.getJSONObject("users").optJSONObject(loginId);
                    // Returns "" when the document has no entry for this user; the method returns
                    // null instead when no document has that id.
                    return st == null ? "" : st.optString("cat");
                }
            }
        }
        return null;
    }
}
