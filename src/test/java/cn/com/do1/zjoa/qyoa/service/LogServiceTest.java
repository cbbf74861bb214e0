/*
 * Starts LogService with a UrlInfo bean holding a URL template and a map. A JDK HttpServer on a
 * loopback port then checks that the request arrives with requestJson set to the map as JSON,
 * encrypted with DESede/ECB/PKCS5Padding under the app's do1_des_secretkey string and Base64
 * encoded.
 */
package cn.com.do1.zjoa.qyoa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.util.Base64;


import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.util.UrlInfo;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

	/** A log map in the bean reaches its URL as the 3DES-encoded JSON in the format slot. */
	@Test
	public void sendsTheBeanToItsUrl() throws Exception {
		// This capacity-one queue hands the raw query from the server thread to the test. The
		// 10-second poll makes a request that never arrives fail at assertNotNull instead of
		// hanging.
		BlockingQueue<String> queries = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the system pick a free port, which getAddress().getPort() reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/saveLoginLog", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// A length of -1 sends the 200 status with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("unit", "测试单位");
			map.put("downloadSpeed", 12L);
			// The %s is where the service puts the encoded JSON.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/saveLoginLog?requestJson=%s";
			Intent intent = new Intent().putExtra("bean", new UrlInfo(url, map));
			// Passes flags 0 and start id 1, which delivers the intent through onStartCommand.
			Robolectric.buildService(LogService.class, intent).create().startCommand(0, 1);

			String query = queries.poll(10, TimeUnit.SECONDS);
			assertNotNull(query);
			// The prefix is cut off and the rest URL-decoded, because the Base64 text arrives
			// percent-encoded in the query.
			String value = URLDecoder.decode(query.substring("requestJson=".length()), "UTF-8");
			String key = RuntimeEnvironment.getApplication().getString(R.string.do1_des_secretkey);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
			JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8"));
			assertEquals("测试单位", json.getString("unit"));
			// The Long 12 in the map comes back as a JSON number that reads as int 12.
			assertEquals(12, json.getInt("downloadSpeed"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
