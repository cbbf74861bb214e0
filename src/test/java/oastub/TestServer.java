package oastub;

import android.content.Context;

import cn.com.do1.zjoa.R;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;

/**
 * Starts the stand-in server on the port of the app's URL setting (values/urls.xml) and hands it
 * the app's 3DES key. One server runs per test process: Robolectric loads these classes once per
 * sandbox (another graphics or looper mode is another sandbox), so a sandbox that finds the port
 * held by another sandbox's server stops that one and starts its own, with the data fresh from the
 * data files. While another process holds the port (another test run), it waits for it. Each test
 * finds the store as the data files give it (FreshProcess reloads it before every test).
 */
public final class TestServer {

    /** System property (process-wide) holding the running server of whichever sandbox started it. */
    private static final String RUNNING = "oastub.TestServer.running";

    private TestServer() {
    }

    public static synchronized StubServer start() {
        Context app = RuntimeEnvironment.getApplication();
        Platform.desKey(app.getString(R.string.do1_des_secretkey));
        Object running = System.getProperties().get(RUNNING);
        StubServer own = StubServer.get();
        if (own != null && running == own) {
            return own;
        }
        try {
            if (running != null) {
                Field http = running.getClass().getDeclaredField("mServer");
                http.setAccessible(true);
                ((HttpServer) http.get(running)).stop(0);
            }
            if (own != null) {
                Field instance = StubServer.class.getDeclaredField("sInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int port = URI.create(app.getString(R.string.load_company_domainname)).getPort();
        long giveUp = System.currentTimeMillis() + 15 * 60 * 1000L;
        boolean waiting = false;
        while (true) {
            try {
                StubServer s = StubServer.start(port);
                System.getProperties().put(RUNNING, s);
                return s;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new IllegalStateException("port " + port + " stays busy", e);
                }
                if (!waiting) {
                    System.err.println("TestServer: port " + port + " busy, waiting");
                    waiting = true;
                }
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
