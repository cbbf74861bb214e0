/*
 * Checks that HttpAbstract builds a GET URL from a format string and its arguments, and passes the
 * answer to success under the request id. A local HttpServer records each raw path and query and
 * replies with a fixed JSON body. The test then idles the main looper until an answer has been
 * recorded.
 */
package cn.com.do1.common.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpAbstractTest {

	/**
	 * Arguments are URL-encoded with their slashes kept, spaces of the format become %20, the
	 * request id is appended, and the answer comes back under that id.
	 */
	@Test
	public void buildsTheUrlAndRoutesTheAnswer() throws Exception {
		List<String> uris = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Raw path and raw query keep the percent-encoding exactly as the client sent it.
			uris.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
			byte[] body = "{\"result\":\"1\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange ends the response; without it the client would wait for the
			// rest of the body.
			exchange.close();
		});
		server.start();
		final List<String> answers = new ArrayList<String>();
		try {
			HttpAbstract request = new HttpAbstract() {
				@Override
				public void downloading(int fileTotalSize, int hasDownloadSize) {
				}

				@Override
				protected void requestBefore(int requestId) {
				}

				@Override
				public void success(String responseContent, int requestId) {
					answers.add(requestId + ":" + responseContent);
				}

				@Override
				public void failure(String errorMsg, int requestId) {
					answers.add(requestId + ":failure " + errorMsg);
				}
			};
			String format = "http://127.0.0.1:" + server.getAddress().getPort() + "/mail list?path=%s&who=%s";
			request.doGetRequest(7, format, "docs/2014 年", "张三");
			// This polls for up to about 5 seconds (100 × 50 ms), idling the main looper each time
			// so that an answer posted there reaches success or failure.
			for (int i = 0; i < 100 && answers.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The space in the format's path is sent as %20, but the space inside an argument
			// becomes '+'.
			assertEquals("/mail%20list?path=docs/2014+%E5%B9%B4&who=%E5%BC%A0%E4%B8%89&requestId=7", uris.get(0));
			assertEquals("7:{\"result\":\"1\"}", answers.get(0));
		} finally {
			// Stopping with a delay of 0 closes the server at once, even if an assertion failed.
			server.stop(0);
		}
	}
}
