package oastub;

import android.content.Context;

import cn.com.do1.zjoa.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

/**
 * Starts the stand-in server once per test process on the port of the app's URL setting
 * (values/urls.xml) and hands it the app's 3DES key. While another process holds the port (another
 * test run), it waits for it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized StubServer start() {
        Context app = RuntimeEnvironment.getApplication();
        Platform.desKey(app.getString(R.string.do1_des_secretkey));
        if (StubServer.get() != null) {
            return StubServer.get();
        }
        int port = URI.create(app.getString(R.string.load_company_domainname)).getPort();
        long giveUp = System.currentTimeMillis() + 15 * 60 * 1000L;
        while (true) {
            try {
                return StubServer.start(port);
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new IllegalStateException("port " + port + " stays busy", e);
                }
                System.err.println("TestServer: port " + port + " busy, waiting");
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
