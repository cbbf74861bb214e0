/*
 * Part of the stand-in OA back-end (see StubServer): the platform's log sinks. Each
 * save_*_log URL (/log/saveXxxLog) and the error log (/client/systemerrorLogInterfaceAction!
 * addSystemerrorLog.action) carries requestJson = Base64 of the 3DES-encoded JSON of the entry;
 * the entry is decoded and kept in memory under its log's name (data/logs.json holds none at
 * start).
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Logs {

    static final String ERROR_LOG = "/client/systemerrorLogInterfaceAction!addSystemerrorLog.action";

    private Logs() {
    }

    static void register(StubServer s) {
        s.path("/log/", r -> save(s, r.path.substring("/log/".length()), r));
        s.path(ERROR_LOG, r -> save(s, "systemerrorLog", r));
    }

    private static StubServer.Response save(StubServer s, String name, StubServer.Request r) throws Exception {
        JSONObject entry;
        try {
            entry = new JSONObject(Platform.decrypt(r.p("requestJson", "")));
        } catch (Exception e) {
            return StubServer.Response.json(new JSONObject().put("result", "0").put("desc", "请求参数错误").toString());
        }
        synchronized (s.store()) {
            JSONObject logs = s.store().data("logs");
            JSONArray list = logs.optJSONArray(name);
            if (list == null) {
                list = new JSONArray();
                logs.put(name, list);
            }
            list.put(entry);
        }
        return StubServer.Response.json(new JSONObject().put("result", "1").put("desc", "保存成功").toString());
    }

    /** The entries received so far under that log's name (e.g. "saveLoginLog"), oldest first. */
    public static JSONArray received(StubServer s, String name) throws org.json.JSONException {
        synchronized (s.store()) {
            JSONArray list = s.store().data("logs").optJSONArray(name);
            return new JSONArray(list == null ? "[]" : list.toString());
        }
    }
}
