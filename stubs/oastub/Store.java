/*
 * Part of the stand-in OA back-end (see StubServer): the in-memory store. Each family keeps its
 * records in a data file oastub/data/NAME.json on the class path, loaded on first use and changed
 * in memory by the operations; sessions map the tokens that login hands out to the login id.
 */
package oastub;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {

    private final Map<String, JSONObject> mData = new HashMap<String, JSONObject>();
    private final Map<String, String> mSessions = new HashMap<String, String>();

    /** The records of one data file; callers synchronize on the store while they change them. */
    public synchronized JSONObject data(String name) {
        JSONObject o = mData.get(name);
        if (o == null) {
            String res = "oastub/data/" + name + ".json";
            try (InputStream in = Store.class.getClassLoader().getResourceAsStream(res)) {
                if (in == null) {
                    throw new IllegalStateException("missing data file " + res);
                }
                o = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("bad data file " + res, e);
            }
            mData.put(name, o);
        }
        return o;
    }

    /** Back to the data files as they are on disk, with no sessions (each test starts from them). */
    public synchronized void reset() {
        mData.clear();
        mSessions.clear();
    }

    /** A new session token for the login id. */
    public synchronized String newSession(String loginId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, loginId);
        return token;
    }

    /** The login id of a token, or null when the token is unknown. */
    public synchronized String session(String token) {
        return token == null ? null : mSessions.get(token);
    }
}
