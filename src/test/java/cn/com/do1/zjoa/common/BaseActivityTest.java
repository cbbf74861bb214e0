/*
 * Drives BaseActivity's request path end to end against a local HttpServer, and compares two logs:
 * the callbacks the Screen subclass records and the requests the server records. Each test gets a
 * fresh server from startServer, bound to a free port, and stopStopServer shuts it down
 * afterwards. The answer arrives off the main thread and its callback must be run by the main
 * looper. waitFor therefore pumps that looper until the screen logs a new event, and only then do
 * the assertions read the two lists.
 */
package cn.com.do1.zjoa.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The request path every screen rests on: doRequest -> RequestImpl -> parseData -> onExecute*. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	/**
	 * Logs each outcome in arrival order, as "ok <code> <rows>" or "fail <code>". The /ok answer
	 * carries two data rows, so request 3 logs "ok 3 2".
	 */
	public static class Screen extends BaseActivity {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onExecuteSuccess(int requestCode, ResultObject result) {
			events.add("ok " + requestCode + " " + result.getListMap().size());
		}

		@Override
		public void onExecuteFail(int requestCode, ResultObject result) {
			// Calls super first so BaseActivity's own failure handling still runs; the first test
			// relies on it for the toast that shows the answer's desc.
			super.onExecuteFail(requestCode, result);
			events.add("fail " + requestCode);
		}
	}

	private HttpServer server;
	/**
	 * Synchronized because the server's handler thread appends while the test thread reads.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; base is built from the real port only after
		// start().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = read(exchange.getRequestBody());
			// Logs each request as "METHOD path body", for example "POST /ok k=v". getPath drops
			// the query, so "?x=1" never appears.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
			String path = exchange.getRequestURI().getPath();
			// /ok answers result "1" with two rows, and /ws.asmx wraps a one-row JSON in a SOAP
			// envelope's result element. Every other path answers result "0" with a desc, which
			// the screen takes as a failure.
			String answer = path.equals("/ok") ? "{\"result\":\"1\",\"data\":[{\"a\":\"1\"},{\"a\":\"2\"}]}"
					: path.equals("/ws.asmx") ? "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
							+ "<GetListResponse xmlns=\"http://tempuri.org/\"><GetListResult>{\"result\":\"1\",\"data\":[{\"a\":\"1\"}]}"
							+ "</GetListResult></GetListResponse></soap:Body></soap:Envelope>"
					: "{\"result\":\"0\",\"desc\":\"密码错误\"}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// The exact length is sent so the client reads a fixed-length body rather than a
			// chunked one.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void httpAnswerReachesTheScreen() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The map is sent as the form body of a POST, which the second assertion checks as "k=v".
		screen.doRequest(3, base + "/ok?x=1", Collections.singletonMap("k", "v"));
		waitFor(screen);
		assertEquals("ok 3 2", screen.events.get(0));
		assertEquals("POST /ok k=v", requests.get(0));

		screen.doRequest(4, base + "/fail");
		waitFor(screen);
		assertEquals("fail 4", screen.events.get(1));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** Mode 11 posts a SOAP call to the address the ZW screens set, named by the request URL. */
	@Test
	public void webServiceModeUsesTheSetAddress() throws Exception {
		DefaultWebServicesAjaxCallback.setWebServicesUrl(base + "/ws.asmx");
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.setRequestMode(11);
		// The last segment of the URL, GetList, names the SOAP operation and each map entry
		// becomes an element, so the body must contain ">9</id>". The JSON inside the result
		// element holds one row, hence "ok 5 1".
		screen.doRequest(5, "http://tempuri.org/GetList", Collections.singletonMap("id", "9"));
		waitFor(screen);
		assertEquals("ok 5 1", screen.events.get(0));
		String request = requests.get(0);
		assertTrue(request, request.startsWith("POST /ws.asmx ") && request.contains("GetList") && request.contains(">9</id>"));
	}

	/**
	 * Polls up to 200 times at 25 ms, about five seconds, and stops as soon as the event count
	 * grows. On timeout it returns silently, and the following events.get then fails the test.
	 */
	private static void waitFor(Screen screen) throws InterruptedException {
		int before = screen.events.size();
		for (int i = 0; i < 200 && screen.events.size() == before; i++) {
			Thread.sleep(25);
			// Runs the tasks posted to the paused main looper; without this the callback would
			// never execute.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Decodes as UTF-8 so that non-ASCII form values compare correctly in the request log.
		return out.toString("UTF-8");
	}
}
