package cn.com.do1.zjoa.qyoa.activity2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.LoginUtil;

import com.zj.model.UserInfo;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test helper: a user of unit D0001 logged in against the stand-in, and waiting for the screens' threads. */
final class DocsSession {

    private DocsSession() {
    }

    /** Points the app at the stand-in and logs a user of unit D0001 in as the login screen leaves it. */
    static StubServer login(String loginId) {
        return login(loginId, "D0001");
    }

    static StubServer login(String loginId, String unit) {
        StubServer s = TestServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Constants.SETTING.setSysDomain(s.host());
        Constants.SETTING.setOaDomain(s.host());
        Constants.SETTING.setDepartmentId(unit);
        Constants.setURL(s.base());
        Constants.setServerUrl(s.base());
        UserInfo user = new UserInfo();
        user.setLoginID(loginId);
        user.setPassword("123456");
        LoginUtil.saveLoginInfo(user, app);
        Constants.setUserInfo(user);
        Constants.token = WSUtil.getWSInstance().login(app, loginId, "123456").getToken();
        return s;
    }

    /** Runs the main looper until the condition holds (the screens load on their own threads). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The user's category of that document in the stand-in's store ("" when none). */
    static String category(String docId, String loginId) throws Exception {
        StubServer s = TestServer.start();
        synchronized (s.store()) {
            JSONArray docs = s.store().data("docs").getJSONArray("docs");
            for (int i = 0; i < docs.length(); i++) {
                JSONObject d = docs.getJSONObject(i);
                if (docId.equals(d.getString("id"))) {
                    JSONObject st = d.getJSONObject("users").optJSONObject(loginId);
                    return st == null ? "" : st.optString("cat");
                }
            }
        }
        return null;
    }
}
