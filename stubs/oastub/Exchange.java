/*
 * Part of the stand-in OA back-end (see StubServer): the cloud document exchange over
 * data/exchange.json. Documents sit in one of six tabs (toreceive, received, rejection, fawen,
 * jiaoban, hytz); lists filter by title and page, signing or rejecting moves a document from
 * toreceive to received or rejection and so changes the counts. Their files stream as
 * downloads, and so do the download servlet's files named by busiDataId.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Exchange {

    private static final String NS = "http://model.wsv3.ecinc.com.cn/xsd";
    private static final String[] TABS = {"toreceive", "received", "rejection", "fawen", "jiaoban", "hytz"};

    private Exchange() {
    }

    static void register(StubServer s) {
        s.soap("getReceiveDocList", r -> sync(s, () -> list(s, r, "taskItems")));
        s.soap("getSendDocList", r -> sync(s, () -> list(s, r, "fileItems")));
        s.soap("getTaskCount", r -> sync(s, () -> count(s)));
        s.soap("getDocInfo", r -> sync(s, () -> info(s, r)));
        s.soap("getSendLog", r -> sync(s, () -> sendLogs(s, r)));
        s.soap("setReceiveFile", r -> sync(s, () -> receive(s, r)));
        s.path("/exchange/file/", r -> sync(s, () -> file(s, r)));
        s.path("/exchange/body/", r -> sync(s, () -> body(s, r)));
        s.path("/servlet/downloadFile.servlet", r -> sync(s, () -> servletFile(s, r)));
        s.path("/server/achiveOA/fileload.action", r -> sync(s, () -> servletFile(s, r)));
    }

    private interface Call {
        StubServer.Response run() throws Exception;
    }

    private static StubServer.Response sync(StubServer s, Call c) throws Exception {
        synchronized (s.store()) {
            return c.run();
        }
    }

    private static JSONObject data(StubServer s) {
        return s.store().data("exchange");
    }

    private static StubServer.Response answer(String op, String inner) {
        return StubServer.Response.soap(op, NS, "<return>" + inner + "</return>");
    }

    private static List<JSONObject> docs(StubServer s, String tab) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray docs = data(s).getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            if (tab == null || tab.equals(docs.getJSONObject(i).optString("tab"))) {
                out.add(docs.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject doc(StubServer s, String id) throws Exception {
        for (JSONObject d : docs(s, null)) {
            if (d.optString("id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** A page of one tab's documents whose title holds the keyword; newest first. */
    private static StubServer.Response list(StubServer s, StubServer.Request r, String element) throws Exception {
        String tab = r.p("docType", "");
        String title = r.p("title", "");
        int size = data(s).optInt("pageSize", 10);
        int page = Math.max(1, toInt(r.p("page"), 1));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject d : docs(s, tab)) {
            if (d.optString("title").contains(title)) {
                found.add(d);
            }
        }
        found.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        StringBuilder sb = new StringBuilder(Xml.el("pageCount", (found.size() + size - 1) / size));
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject d = found.get(i);
            sb.append('<').append(element).append('>').append(Xml.el("id", d.optString("id")))
                    .append(Xml.el("title", d.optString("title")))
                    .append(Xml.el(element.equals("taskItems") ? "elevel" : "flELevel", d.optString("elevel")))
                    .append(Xml.el("sender", d.optString("sender")))
                    .append(Xml.el("createTime", d.optString("createTime")));
            if (element.equals("taskItems")) {
                sb.append(Xml.el("receivedTime", d.optString("receivedTime")))
                        .append(Xml.el("rejectedTime", d.optString("rejectedTime")));
            }
            sb.append("</").append(element).append('>');
        }
        return answer(r.operation, sb.toString());
    }

    private static StubServer.Response count(StubServer s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String tab : TABS) {
            sb.append(Xml.el(tab + "Count", docs(s, tab).size()));
        }
        return answer("getTaskCount", sb.toString());
    }

    private static StubServer.Response info(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.p("id", ""));
        if (d == null) {
            return StubServer.Response.soapFault("公文不存在");
        }
        StringBuilder sb = new StringBuilder(Xml.el("form_title", d.optString("form_title")))
                .append(Xml.el("title", d.optString("title")));
        JSONArray fields = d.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            sb.append("<docField>").append(Xml.el("label", f.optString("label")))
                    .append(Xml.el("value", f.optString("value"))).append("</docField>");
        }
        if (d.has("reason")) {
            sb.append("<docField>").append(Xml.el("label", "拒收理由")).append(Xml.el("value", d.optString("reason")))
                    .append("</docField>");
        }
        JSONArray files = d.optJSONArray("attachments");
        for (int i = 0; files != null && i < files.length(); i++) {
            sb.append(fileElement(s, "attachment", files.getJSONObject(i), d));
        }
        if (d.has("body")) {
            sb.append(fileElement(s, "docContent", d.getJSONObject("body"), d));
        }
        return answer("getDocInfo", sb.toString());
    }

    /** {id, name, size "nKB", type (extension), url, updateTime}; an html body is a page. */
    private static String fileElement(StubServer s, String element, JSONObject f, JSONObject d) throws Exception {
        String name = f.optString("name");
        String type = name.substring(name.lastIndexOf('.') + 1);
        String url = type.startsWith("htm") ? s.base() + "/exchange/body/" + d.optString("id") + ".html"
                : s.base() + "/exchange/file/" + f.optString("id");
        return "<" + element + ">" + Xml.el("id", f.optString("id")) + Xml.el("name", name)
                + Xml.el("size", (bytes(f).length + 1023) / 1024 + "KB") + Xml.el("type", type) + Xml.el("url", url)
                + Xml.el("updateTime", f.optString("updateTime", d.optString("createTime"))) + "</" + element + ">";
    }

    private static StubServer.Response sendLogs(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.p("docId", ""));
        JSONArray logs = d == null ? null : d.optJSONArray("sendlogs");
        StringBuilder sb = new StringBuilder();
        String[] keys = {"swOrgName", "swOrgContacts", "sendTime", "receiveTime", "status", "smsContent", "remark"};
        for (int i = 0; logs != null && i < logs.length(); i++) {
            sb.append("<sendlogs>");
            for (String k : keys) {
                sb.append(Xml.el(k, logs.getJSONObject(i).optString(k)));
            }
            sb.append("</sendlogs>");
        }
        return answer("getSendLog", sb.toString());
    }

    /** qsType "0" signs, "1" rejects with a reason; only a document still to sign can be either. */
    private static StubServer.Response receive(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.p("id", ""));
        String qsType = r.p("qsType", "0");
        String reason = r.p("content", "").trim();
        String msg;
        boolean ok = false;
        if (d == null) {
            msg = "公文不存在";
        } else if (!"toreceive".equals(d.optString("tab"))) {
            msg = "该公文已签收或拒收";
        } else if ("1".equals(qsType) && reason.isEmpty()) {
            msg = "请填写拒收理由";
        } else {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            if ("1".equals(qsType)) {
                d.put("tab", "rejection").put("rejectedTime", now).put("reason", reason);
                msg = "拒收成功";
            } else {
                d.put("tab", "received").put("receivedTime", now);
                msg = "签收成功";
            }
            ok = true;
        }
        return answer("setReceiveFile", Xml.el("result", ok ? "1" : "0") + Xml.el("msg", msg));
    }

    private static JSONObject fileEntry(StubServer s, String id) throws Exception {
        for (JSONObject d : docs(s, null)) {
            JSONArray files = d.optJSONArray("attachments");
            for (int i = 0; files != null && i < files.length(); i++) {
                if (files.getJSONObject(i).optString("id").equals(id)) {
                    return files.getJSONObject(i);
                }
            }
            if (d.has("body") && d.getJSONObject("body").optString("id").equals(id)) {
                return d.getJSONObject("body");
            }
        }
        return null;
    }

    private static StubServer.Response file(StubServer s, StubServer.Request r) throws Exception {
        JSONObject f = fileEntry(s, r.path.substring("/exchange/file/".length()));
        return f == null ? StubServer.Response.text(404, "not found: " + r.path) : download(r, f);
    }

    private static StubServer.Response body(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.path.substring("/exchange/body/".length()).replace(".html", ""));
        if (d == null || !d.has("body")) {
            return StubServer.Response.text(404, "not found: " + r.path);
        }
        return StubServer.Response.html(new String(bytes(d.getJSONObject("body")), StandardCharsets.UTF_8));
    }

    /** The download servlet: the file stored under busiDataId. */
    private static StubServer.Response servletFile(StubServer s, StubServer.Request r) throws Exception {
        JSONObject f = data(s).getJSONObject("servletFiles").optJSONObject(r.p("busiDataId", ""));
        return f == null ? StubServer.Response.text(404, "not found: " + r.p("busiDataId")) : download(r, f);
    }

    private static StubServer.Response download(StubServer.Request r, JSONObject f) throws Exception {
        String name = f.optString("name");
        return Downloads.file(r, bytes(f), name, name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream");
    }

    /** The file's text, "repeat" times over. */
    private static byte[] bytes(JSONObject f) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < f.optInt("repeat", 1); i++) {
            sb.append(f.optString("text"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int toInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
