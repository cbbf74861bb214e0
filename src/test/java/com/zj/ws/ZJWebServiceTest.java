package com.zj.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.CountResponse;
import cn.com.do1.zjoa.data.DocListRequest;
import cn.com.do1.zjoa.data.DocListResponse;

import com.sun.net.httpserver.HttpServer;
import com.zj.model.DocInfo;
import com.zj.model.LoginInfoResponse;
import com.zj.model.SuggestGroup;
import com.zj.model.UserInfo;
import com.zj.model.WflogsResponse;

import oastub.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** ZJWebService through WSUtil: login and user info against the stand-in, and the v3 answer shapes. */
@RunWith(RobolectricTestRunner.class)
public class ZJWebServiceTest {

    /**
     * The namespace appears in each reply's Response element and in the xsi:type prefixes of typed
     * list entries.
     */
    private static final String NS = "http://model.wsv3.ecinc.com.cn/xsd";

    private Context mApp;
    private HttpServer mTiny;
    /**
     * The server's handler thread writes this field. The test reads it after the service call has
     * returned.
     */
    private String mLastRequest;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when the test used no local server, or when the test already stopped it and cleared
        // the field.
        if (mTiny != null) {
            mTiny.stop(0);
        }
    }

    /** Points the unit's addresses at host as the company list and the app list do. */
    private static ZJWebService at(String host) {
        // Both domains and the base URL are statics. Every service instance fetched afterwards
        // talks to this host, until another call to at changes them.
        Constants.SETTING.setSysDomain(host);
        Constants.SETTING.setOaDomain(host);
        Constants.setURL("http://" + host);
        return WSUtil.getWSInstance();
    }

    @Test
    public void loginThenUserInfoFromTheStandIn() {
        ZJWebService ws = at(TestServer.start().host());
        LoginInfoResponse resp = ws.login(mApp, "zhangsan", "123456");
        assertTrue(resp.getMsg(), resp.isResult());
        assertFalse(resp.getToken().isEmpty());

        // The account and password come from the app's string resources. For an unknown login,
        // getUserInfo returns null and getStaffNo returns an empty string, as the last two
        // assertions require.
        UserInfo info = ws.getUserInfo(mApp.getString(R.string.account), mApp.getString(R.string.pasword), "zhangsan");
        assertEquals("zhangsan", info.getLoginID());
        assertEquals("张三", info.getEmployeeName());
        assertEquals("示范市人民政府办公室", info.getOuFullName());
        assertEquals("S1001;D0001", ws.getStaffNo("zhangsan"));
        assertNull(ws.getUserInfo(mApp.getString(R.string.account), mApp.getString(R.string.pasword), "nobody"));
        assertEquals("", ws.getStaffNo("nobody"));
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        LoginInfoResponse resp = at(TestServer.start().host()).login(mApp, "lisi", "654321");
        assertFalse(resp.isResult());
        assertTrue(resp.getMsg(), resp.getMsg().contains("登录密码错误"));
    }

    /** A local handler that answers every v3 call with the SOAP reply of its operation. */
    private ZJWebService tiny() throws Exception {
        // Port 0 lets the operating system choose a free port. The chosen port is read back when
        // the service is pointed at this server.
        mTiny = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mTiny.createContext("/", ex -> {
            mLastRequest = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The operation is chosen by substring match on the raw body, testing getWfLogs first.
            // Any other request, including getDocList, falls through to the getDocList reply,
            // which is a session-timeout failure.
            String op = mLastRequest.contains("getWfLogs") ? "getWfLogs"
                    : mLastRequest.contains("getDocInfoByWfNodelogId") ? "getDocInfoByWfNodelogId" : "getDocList";
            byte[] out = reply(op).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length is the byte count of the UTF-8 encoding. The Chinese text takes several
            // bytes per character, so using the string length would cut the body short.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        mTiny.start();
        return at("127.0.0.1:" + mTiny.getAddress().getPort());
    }

    /**
     * Wraps the body in a SOAP envelope whose element is named after the operation. For example,
     * op "getWfLogs" yields ns:getWfLogsResponse containing ns:return.
     */
    private static String reply(String op) {
        String ok = "<callResult><msg>查询成功</msg><result>success</result></callResult>";
        String body;
        if (op.equals("getWfLogs")) {
            // There is one typed wflogs entry and one without xsi:type. The test expects a single
            // parsed wflog, so the untyped entry must be left out.
            body = ok + "<sendSmsChecked>true</sendSmsChecked>"
                    + "<wflogs xsi:type=\"ax:Wflog\" xmlns:ax=\"" + NS + "\"><actionName>拟稿</actionName>"
                    + "<endTime>2024-01-05 09:00</endTime><processor>张三</processor><processSuggest/>"
                    + "<startTime>2024-01-05 08:00</startTime><submitPath>送审核</submitPath><id>W1</id>"
                    + "<limitTime/><parentId>P1</parentId></wflogs>"
                    + "<wflogs><actionName>无类型</actionName></wflogs>"
                    + "<readLogs xsi:type=\"ax:ReadLog\" xmlns:ax=\"" + NS + "\"><actionName>传阅</actionName>"
                    + "<reader>李四</reader><readTime>2024-01-06</readTime><sender>张三</sender>"
                    + "<sendTtime>2024-01-05</sendTtime></readLogs>";
        } else if (op.equals("getDocInfoByWfNodelogId")) {
            // Both curTN_suggest and the first suggest's content are empty elements, and the test
            // expects them to be read as "". The second suggest has no xsi:type and must not be
            // counted.
            body = ok + "<docInfo><id>D1</id><title>关于值班的通知</title><curTN_suggest/>"
                    + "<docFields><label>文号</label><type>text</type><value>示办〔2024〕1号</value></docFields>"
                    + "<attachments><id>A1</id><name>值班表.doc</name><size>12</size><type>doc</type>"
                    + "<url>http://127.0.0.1/a</url><updateTime>2024-01-05</updateTime></attachments>"
                    + "<suggestgrouplist><ideaLabel>领导意见</ideaLabel>"
                    + "<suggests xsi:type=\"ax:Suggest\" xmlns:ax=\"" + NS + "\"><content/><processer>张三</processer>"
                    + "<processTime>2024-01-05 10:00</processTime></suggests>"
                    + "<suggests><content>无类型</content></suggests></suggestgrouplist></docInfo>";
        } else {
            // A failure callResult with no data, used to check that a server-side refusal comes
            // back as a response object.
            body = "<callResult><msg>用户会话超时，请重新登录</msg><result>failure</result></callResult>";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
                + "<ns:" + op + "Response xmlns:ns=\"" + NS + "\"><ns:return>" + body + "</ns:return></ns:" + op
                + "Response></soapenv:Body></soapenv:Envelope>";
    }

    @Test
    public void docInfoAndWflogsAreReadFromTheV3Shapes() throws Exception {
        ZJWebService ws = tiny();
        DocInfo doc = ws.getDocInfoByWfNodelogId("D1", "");
        assertTrue(doc.getResult());
        assertEquals("关于值班的通知", doc.getTitle());
        assertEquals("", doc.getCurTN_suggest());
        assertEquals("示办〔2024〕1号", doc.getDocFields().get(0).getValue());
        assertEquals("2024-01-05", doc.getAttachments().get(0).getUpdateTime());
        SuggestGroup group = doc.getSuggestgrouplist().get(0);
        assertEquals("领导意见", group.getIdeaLabel());
        // The group holds two suggests elements, but only the typed one counts.
        assertEquals(1, group.getSuggests().size());
        assertEquals("", group.getSuggests().get(0).getContent());
        assertEquals("张三", group.getSuggests().get(0).getProcesser());

        WflogsResponse logs = ws.getWfLogs("D1", "wflog");
        assertTrue(logs.getResult());
        assertEquals("true", logs.getSendSmsChecked());
        // The untyped wflogs element is dropped, leaving just W1.
        assertEquals(1, logs.getWflogs().size());
        assertEquals("送审核", logs.getWflogs().get(0).getSubmitPath());
        assertEquals("P1", logs.getWflogs().get(0).getParentId());
        assertEquals("李四", logs.getReadlogs().get(0).getReader());
        // The second argument of getWfLogs travels in the request as the type element.
        assertTrue(mLastRequest.contains(">wflog</type>"));
    }

    @Test
    public void sessionAndNetworkFailuresComeBackAsResults() throws Exception {
        ZJWebService ws = tiny();
        // The static token is put into the getDocList request, which the check on mLastRequest
        // confirms.
        Constants.token = "T-1";
        DocListRequest req = new DocListRequest();
        req.setDocType("todo");
        DocListResponse list = ws.getDocList(req);
        assertFalse(list.getResult());
        assertTrue(list.getMsg().contains("用户会话超时"));
        assertTrue(mLastRequest.contains(">T-1</token>") && mLastRequest.contains(">todo</docType>"));

        // Once the server is stopped, later calls cannot connect. The field is cleared so that
        // tearDown does not stop the server a second time.
        mTiny.stop(0);
        mTiny = null;
        // A connection failure comes back as a CountResponse with result false and the network
        // message. getSubmitTemplate instead returns null.
        CountResponse count = ws.getCount();
        assertFalse(count.getResult());
        assertEquals("网络异常，请稍后再试", count.getMsg());
        assertNull(ws.getSubmitTemplate("D1"));
    }
}
