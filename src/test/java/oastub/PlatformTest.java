package oastub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.CipherHelper;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget2.DefaultDataParser;

import com.zj.ws.ZJWebService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The platform calls of the start against the stand-in, with the app's URL settings and parsers. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private Context mApp;
    private StubServer mServer;
    private final DefaultDataParser mParser = (DefaultDataParser) DefaultDataParser.getInstance();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestServer.start();
    }

    /** POST to the full URL, query kept, as the app's requests do. */
    private static byte[] post(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return StubServer.readAll(in);
        }
    }

    private static JSONObject json(String url) throws Exception {
        return new JSONObject(new String(post(url), StandardCharsets.UTF_8));
    }

    @Test
    public void companyListHandsOutTheServersOwnAddress() throws Exception {
        ResultObject r = mParser.parse2Data(new String(post(mApp.getString(R.string.load_company_domainname)), "UTF-8"));
        assertTrue(r.isSuccess());
        Map<String, Object> unit = r.getListMap().get(0);
        assertEquals(mServer.host(), MapUtil.getValueFromMap(unit, "urlPath", ""));
        assertEquals(mServer.host(), MapUtil.getValueFromMap(unit, "oaPath", ""));
        String img = MapUtil.getValueFromMap(unit, "imgUrl", "");
        assertTrue(img.startsWith(mServer.base()));
        assertEquals("image/png", new URL(img).openConnection().getContentType());
    }

    /** The app list of the chosen unit, asked as LoginActivity.loadApps does. */
    private ResultObject apps(String deptName) throws Exception {
        Constants.SETTING.setDeptName(deptName);
        String url = mApp.getString(R.string.do1_dept_apps, CipherHelper.encrypt(mApp));
        return mParser.parse2Data(new String(post(url), "UTF-8"));
    }

    @Test
    public void appListIsTheEncodedUnitsOwn() throws Exception {
        ResultObject r = apps("示范市人民政府办公室");
        assertTrue(r.isSuccess());
        List<Map<String, Object>> list = r.getListMap();
        assertEquals("000001", MapUtil.getValueFromMap(list.get(0), "productId", ""));
        assertEquals(mServer.base(), MapUtil.getValueFromMap(list.get(0), "url", ""));
        assertEquals("000015", MapUtil.getValueFromMap(apps("示范县档案馆").getListMap().get(0), "productId", ""));

        ResultObject unknown = apps("不存在的单位");
        assertFalse(unknown.isSuccess());
        assertEquals("单位不存在或未开通应用", unknown.getValueFromMap("desc", ""));
    }

    @Test
    public void smsCodeResetsThePasswordThatLoginThenAccepts() throws Exception {
        String domain = mServer.host();
        JSONObject sms = json(mApp.getString(R.string.send_sms, "sunqi", domain));
        assertEquals("1", sms.getString("result"));
        String code = sms.getString("verificationCode");

        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("0", json(mApp.getString(R.string.reset_psd, domain, "sunqi", wrong, "n3w")).getString("result"));
        assertEquals("1", json(mApp.getString(R.string.reset_psd, domain, "sunqi", code, "n3w")).getString("result"));
        // the code is used up
        assertEquals("0", json(mApp.getString(R.string.reset_psd, domain, "sunqi", code, "n4w")).getString("result"));

        ZJWebService ws = new ZJWebService();
        assertTrue(ws.login(mApp, mServer.base(), "sunqi", "n3w").isResult());
        assertFalse(ws.login(mApp, mServer.base(), "sunqi", "123456").isResult());
    }

    @Test
    public void deviceBindingIsKeptPerUser() throws Exception {
        String domain = mServer.host();
        assertEquals("1", json(mApp.getString(R.string.bind_imei, "zhouba", "860000000000006", domain)).getString("result"));
        assertEquals("1", json(mApp.getString(R.string.remove_bind, "zhouba", domain)).getString("result"));
        JSONObject again = json(mApp.getString(R.string.remove_bind, "zhouba", domain));
        assertEquals("0", again.getString("result"));
        assertEquals("该帐号未绑定设备", again.getString("Msg"));
    }

    @Test
    public void logSinkKeepsWhatLogServiceSends() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", "logtest");
        Intent i = new Intent().putExtra("bean", new UrlInfo(mApp.getString(R.string.save_login_log), map));
        Robolectric.buildService(LogService.class, i).create().startCommand(0, 1);
        boolean found = false;
        for (int n = 0; n < 100 && !found; n++) {
            JSONArray got = Logs.received(mServer, "saveLoginLog");
            for (int k = 0; k < got.length(); k++) {
                found |= "logtest".equals(got.getJSONObject(k).optString("account"));
            }
            Thread.sleep(50);
        }
        assertTrue(found);
    }
}
