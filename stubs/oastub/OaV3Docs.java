/*
 * Part of the stand-in OA back-end (see StubServer): the v3 OA's document operations (公文) over
 * data/docs.json, behind OaV3's session check: counts and lists by category per user, the detail
 * (fields, opinions, attachments, body, related lists), sign and refuse, submit paths, nodes and
 * node users, handling (the document leaves the handler's to-do and lands in the next handlers'),
 * opinions and common opinions, saved templates, revoke, flow and read logs, file numbers. Also
 * the HTTP paths of this area: document files and bodies (POST or GET, Range answered with 206),
 * the message centre's JSON lists, and the archive's JSON list, detail and files.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class OaV3Docs {

    private static final String[] CATEGORIES = {"todo", "toread", "toreceive", "done", "readed"};

    private OaV3Docs() {
    }

    static void register(StubServer s) {
        OaV3.op(s, "getCount", (r, u) -> sync(s, () -> count(s, u)));
        OaV3.op(s, "getDocList", (r, u) -> sync(s, () -> docList(s, r, u)));
        OaV3.op(s, "getDocInfoByWfNodelogId", (r, u) -> sync(s, () -> docInfo(s, r, u)));
        OaV3.op(s, "getHfswDocInfo", (r, u) -> sync(s, () -> hfswDocInfo(s, r)));
        OaV3.op(s, "getWfLogs", (r, u) -> sync(s, () -> wfLogs(s, r, u)));
        OaV3.op(s, "callbackFile", (r, u) -> sync(s, () -> callback(s, r, u)));
        OaV3.op(s, "getSubmitPath", (r, u) -> sync(s, () -> submitPaths(s, r, u)));
        OaV3.op(s, "getNode", (r, u) -> sync(s, () -> nodes(s, r)));
        OaV3.op(s, "getNodeUser", (r, u) -> sync(s, () -> nodeUsers(s, r)));
        OaV3.op(s, "submitFileV3", (r, u) -> sync(s, () -> submit(s, r, u)));
        OaV3.op(s, "saveIdeaV3", (r, u) -> sync(s, () -> saveIdea(s, r, u)));
        OaV3.op(s, "getCommonIdea", (r, u) -> sync(s, () -> commonIdeas(s, u)));
        OaV3.op(s, "saveCommonIdea", (r, u) -> sync(s, () -> saveCommonIdea(s, r, u)));
        OaV3.op(s, "updateCommonIdea", (r, u) -> sync(s, () -> changeCommonIdea(s, r, u, false)));
        OaV3.op(s, "delCommonIdea", (r, u) -> sync(s, () -> changeCommonIdea(s, r, u, true)));
        OaV3.op(s, "getSubmitTemplate", (r, u) -> sync(s, () -> templates(s, u)));
        OaV3.op(s, "saveSubmitTemplate", (r, u) -> sync(s, () -> saveTemplate(s, r, u)));
        OaV3.op(s, "getSubmitTemplateUser", (r, u) -> sync(s, () -> templateUsers(s, r, u)));
        OaV3.op(s, "receiveFile", (r, u) -> sync(s, () -> receive(s, r, u)));
        OaV3.op(s, "getFilenumberFormat", (r, u) -> sync(s, () -> idNames(s, "formats", "objList")));
        OaV3.op(s, "getFileWord", (r, u) -> sync(s, () -> idNames(s, "words", "filewordList")));
        OaV3.op(s, "getMaxFileNumber", (r, u) -> sync(s, () -> maxFileNumber(s, r)));
        OaV3.op(s, "saveFileNumber", (r, u) -> sync(s, () -> saveFileNumber(s, r, u)));
        s.path("/mobile/doc/file/", r -> sync(s, () -> docFile(s, r)));
        s.path("/mobile/doc/body/", r -> sync(s, () -> body(s, r)));
        s.path("/mobile/doc/msgList/", r -> sync(s, () -> msgList(s, r)));
        s.path("/archive/list", r -> sync(s, () -> archiveList(s, r)));
        s.path("/archive/detail", r -> sync(s, () -> archiveDetail(s, r)));
        s.path("/archive/file/", r -> sync(s, () -> archiveFile(s, r)));
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private static <T> T sync(StubServer s, Work<T> w) throws Exception {
        synchronized (s.store()) {
            return w.run();
        }
    }

    // ---- store helpers

    private static JSONObject data(StubServer s) throws Exception {
        return s.store().data("docs");
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; list != null && value != null && i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject doc(StubServer s, String id) throws Exception {
        return find(data(s).getJSONArray("docs"), "id", id);
    }

    private static String uid(JSONObject user) throws Exception {
        return user.optString("loginId");
    }

    /** The user's state in the document ({cat, readed, draft, ...}), created when absent. */
    private static JSONObject state(JSONObject doc, String uid) throws Exception {
        JSONObject users = doc.optJSONObject("users");
        if (users == null) {
            users = new JSONObject();
            doc.put("users", users);
        }
        JSONObject st = users.optJSONObject(uid);
        if (st == null) {
            st = new JSONObject();
            users.put(uid, st);
        }
        return st;
    }

    private static String cat(JSONObject doc, String uid) throws Exception {
        JSONObject users = doc.optJSONObject("users");
        JSONObject st = users == null ? null : users.optJSONObject(uid);
        return st == null ? "" : st.optString("cat");
    }

    private static boolean contains(JSONArray a, String v) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (v.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JSONObject doc, String uid, String docType) throws Exception {
        if ("concern".equals(docType)) {
            return contains(doc.optJSONArray("concern"), uid);
        }
        if ("created".equals(docType)) {
            return uid.equals(doc.optString("creator"));
        }
        return docType.equals(cat(doc, uid));
    }

    private static String now() throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String or(String v, String def) throws Exception {
        return v == null || v.isEmpty() ? def : v;
    }

    private static String nextId(String prefix) throws Exception {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static JSONArray array(JSONObject o, String key) throws Exception {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    /** The user's step still waiting to be handled, or null. */
    private static JSONObject pendingLog(JSONObject doc, String uid) throws Exception {
        JSONArray logs = doc.optJSONArray("logs");
        for (int i = 0; logs != null && i < logs.length(); i++) {
            JSONObject l = logs.getJSONObject(i);
            if (uid.equals(l.optString("processorId")) && l.optString("endTime").isEmpty()) {
                return l;
            }
        }
        return null;
    }

    /** The user's last handled step, or null. */
    private static JSONObject lastDoneLog(JSONObject doc, String uid) throws Exception {
        JSONObject last = null;
        JSONArray logs = doc.optJSONArray("logs");
        for (int i = 0; logs != null && i < logs.length(); i++) {
            JSONObject l = logs.getJSONObject(i);
            if (uid.equals(l.optString("processorId")) && !l.optString("endTime").isEmpty()) {
                last = l;
            }
        }
        return last;
    }

    /** The steps sent on from that step. */
    private static List<JSONObject> children(JSONObject doc, String parentId) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray logs = doc.optJSONArray("logs");
        for (int i = 0; logs != null && i < logs.length(); i++) {
            JSONObject l = logs.getJSONObject(i);
            if (parentId.equals(l.optString("parentId"))) {
                out.add(l);
            }
        }
        return out;
    }

    /** The user may recall a document while the steps sent on from the user's last step are all still waiting. */
    private static boolean canCallback(JSONObject doc, String uid) throws Exception {
        JSONObject last = lastDoneLog(doc, uid);
        if (last == null || !"done".equals(cat(doc, uid))) {
            return false;
        }
        List<JSONObject> next = children(doc, last.optString("id"));
        for (JSONObject n : next) {
            if (!n.optString("endTime").isEmpty()) {
                return false;
            }
        }
        return !next.isEmpty();
    }

    private static JSONObject userByStaffNo(StubServer s, String staffNo) throws Exception {
        return find(s.store().data("platform").getJSONArray("users"), "staffNo", staffNo);
    }

    private static JSONArray paths(StubServer s, JSONObject doc) throws Exception {
        JSONArray p = data(s).getJSONObject("flows").optJSONArray(doc.optString("flow"));
        return p == null ? new JSONArray() : p;
    }

    private static JSONObject node(StubServer s, JSONObject doc, String linkId, String linkName) throws Exception {
        JSONArray paths = paths(s, doc);
        for (int i = 0; i < paths.length(); i++) {
            JSONArray nodes = paths.getJSONObject(i).optJSONArray("nodes");
            for (int j = 0; nodes != null && j < nodes.length(); j++) {
                JSONObject n = nodes.getJSONObject(j);
                if (n.optString("linkId").equals(linkId) || n.optString("linkName").equals(linkName)) {
                    return n;
                }
            }
        }
        return null;
    }

    private static String fail(String msg) throws Exception {
        return OaV3.callResult(false, msg);
    }

    // ---- counts and lists

    private static String count(StubServer s, JSONObject u) throws Exception {
        String uid = uid(u);
        int[] n = new int[7];
        String[] kinds = {"todo", "toread", "toreceive", "done", "readed", "concern", "created"};
        JSONArray docs = data(s).getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            for (int k = 0; k < kinds.length; k++) {
                if (inCategory(docs.getJSONObject(i), uid, kinds[k])) {
                    n[k]++;
                }
            }
        }
        return OaV3.callResult(true, "") + "<count>" + Xml.el("todoCount", n[0]) + Xml.el("toReadCount", n[1])
                + Xml.el("toreceiveCount", n[2]) + Xml.el("processCount", n[3]) + Xml.el("readedCount", n[4])
                + Xml.el("concernCount", n[5]) + Xml.el("createdCount", n[6]) + "</count>";
    }

    /** The user's documents of that category whose title holds the keyword, newest first. */
    private static List<JSONObject> listed(StubServer s, String uid, String docType, String keyword) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray docs = data(s).getJSONArray("docs");
        for (int i = 0; i < docs.length(); i++) {
            JSONObject d = docs.getJSONObject(i);
            if (inCategory(d, uid, docType) && (keyword == null || d.optString("title").contains(keyword))) {
                out.add(d);
            }
        }
        out.sort((a, b) -> b.optString("sendTime").compareTo(a.optString("sendTime")));
        return out;
    }

    private static int number(String v, int def) throws Exception {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String docList(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String uid = uid(u);
        List<JSONObject> all = listed(s, uid, r.p("docType", ""), r.p("title", ""));
        int size = number(r.p("pagesize", "0"), 0);
        size = size > 0 ? size : data(s).getInt("pageSize");
        int page = Math.max(1, number(r.p("page", "1"), 1));
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        b.append(Xml.el("pageCount", (all.size() + size - 1) / size));
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject d = all.get(i);
            JSONObject st = state(d, uid);
            JSONObject pending = pendingLog(d, uid);
            b.append("<taskItems>").append(Xml.el("id", d.optString("id"))).append(Xml.el("title", d.optString("title")))
                    .append(Xml.el("docType", d.optString("docType"))).append(Xml.el("elevel", d.optString("elevel")))
                    .append(Xml.el("sender", or(d.optString("lastSender"), d.optString("sender"))))
                    .append(Xml.el("createTime", d.optString("createTime")))
                    .append(Xml.el("sendTime", d.optString("sendTime")))
                    .append(Xml.el("processTime", st.optString("processTime")))
                    .append(Xml.el("readed", or(st.optString("readed"), "1")))
                    .append(Xml.el("wfNodelogId", pending == null ? "" : pending.optString("id")))
                    .append(Xml.el("concern", contains(d.optJSONArray("concern"), uid) ? "1" : "0"))
                    .append(Xml.el("ctionName", pending == null ? "" : pending.optString("actionName")))
                    .append("</taskItems>");
        }
        return b.toString();
    }

    // ---- detail

    private static String fileUrl(StubServer s, String id, String name) throws Exception {
        return s.base() + "/mobile/doc/file/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static String ext(String name) throws Exception {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    private static byte[] bytes(JSONObject f) throws Exception {
        if (f.has("text")) {
            return f.getString("text").getBytes(StandardCharsets.UTF_8);
        }
        if (f.has("html")) {
            return f.getString("html").getBytes(StandardCharsets.UTF_8);
        }
        return pdf(f.optInt("pages", 1));
    }

    /** An attachment-shaped element {id, name, size, type, url, updateTime, uploadBy}. */
    private static String file(StubServer s, String element, JSONObject f, String url) throws Exception {
        String name = f.optString("name");
        return "<" + element + ">" + Xml.el("id", f.optString("id")) + Xml.el("name", name)
                + Xml.el("size", (bytes(f).length + 1023) / 1024 + "KB") + Xml.el("type", ext(name))
                + Xml.el("url", url == null ? fileUrl(s, f.optString("id"), name) : url)
                + Xml.el("updateTime", or(f.optString("updateTime"), "2024-05-06 10:00"))
                + Xml.el("uploadBy", or(f.optString("uploadBy"), "系统管理员")) + "</" + element + ">";
    }

    private static String fields(JSONArray fields) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONArray f = fields.getJSONArray(i);
            b.append("<docFields>").append(Xml.el("label", f.getString(0))).append(Xml.el("type", "text"))
                    .append(Xml.el("value", f.optString(1))).append("</docFields>");
        }
        return b.toString();
    }

    private static String body(StubServer s, JSONObject owner, JSONObject body) throws Exception {
        if (body == null) {
            return "";
        }
        String url = body.has("html") ? s.base() + "/mobile/doc/body/" + owner.optString("id") + ".html" : null;
        return file(s, "docContent", body, url);
    }

    private static String docInfo(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String uid = uid(u);
        JSONObject d = doc(s, r.p("docId"));
        if (d == null) {
            return fail("公文不存在");
        }
        boolean related = d.optJSONObject("users") != null && d.optJSONObject("users").has(uid);
        if (!related && !uid.equals(d.optString("creator")) && !contains(d.optJSONArray("concern"), uid)) {
            return fail("您无权查看该公文");
        }
        JSONObject st = state(d, uid);
        st.put("readed", "1");
        if ("toread".equals(st.optString("cat"))) {
            st.put("cat", "readed");
            array(d, "readLogs").put(new JSONObject().put("actionName", "阅文").put("reader", u.optString("employeeName"))
                    .put("readTime", now()).put("sender", d.optString("sender")).put("sendTtime", d.optString("sendTime")));
        }
        String cat = st.optString("cat");
        JSONObject last = lastDoneLog(d, uid);
        JSONArray fields = new JSONArray(d.optJSONArray("fields") == null ? "[]" : d.getJSONArray("fields").toString());
        if (!d.optString("docNumber").isEmpty()) {
            fields.put(new JSONArray().put("收文编号").put(d.optString("docNumber")));
        }
        boolean numbered = d.has("docNumber");
        StringBuilder b = new StringBuilder("<docInfo>");
        b.append(Xml.el("id", d.optString("id")))
                .append(Xml.el("curTN_callTNID", last == null ? "" : last.optString("id")))
                .append(Xml.el("curTN_suggest", st.optString("draft")))
                .append(Xml.el("isCanCallback", canCallback(d, uid) ? "1" : "0"))
                .append(Xml.el("need_operation", "1".equals(d.optString("needNumber")) && !numbered && "todo".equals(cat) ? "1" : "0"))
                .append(Xml.el("need_number", or(d.optString("needNumber"), "0")))
                .append(Xml.el("isCanSubmit", "todo".equals(cat) ? "1" : "0"))
                .append(Xml.el("need_suggest", or(d.optString("needSuggest"), "0")))
                .append(Xml.el("form_title", or(d.optString("formTitle"), d.optString("title"))))
                .append(Xml.el("title", d.optString("title")))
                .append(Xml.el("docType", d.optString("docType")))
                .append(Xml.el("needSign", "toreceive".equals(cat) ? "1" : "0"))
                .append(Xml.el("doc_number", d.optString("docNumber")));
        b.append(fields(fields));
        JSONArray atts = d.optJSONArray("attachments");
        for (int i = 0; atts != null && i < atts.length(); i++) {
            b.append(file(s, "attachments", atts.getJSONObject(i), null));
        }
        b.append(body(s, d, d.optJSONObject("body")));
        JSONArray groups = d.optJSONArray("suggests");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            b.append("<suggestgrouplist>").append(Xml.el("ideaLabel", g.optString("label")));
            JSONArray items = g.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                b.append(OaV3.typed("suggests", "Suggest", Xml.el("content", it.optString("content"))
                        + Xml.el("processer", it.optString("processer")) + Xml.el("processTime", it.optString("processTime"))));
            }
            b.append("</suggestgrouplist>");
        }
        JSONObject rel = d.optJSONObject("related");
        if (rel != null) {
            for (java.util.Iterator<String> keys = rel.keys(); keys.hasNext();) {
                String key = keys.next();
                JSONArray rows = rel.getJSONArray(key);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    b.append('<').append(key).append('>');
                    for (java.util.Iterator<String> fs = row.keys(); fs.hasNext();) {
                        String f = fs.next();
                        b.append(Xml.el(f, row.get(f)));
                    }
                    b.append("</").append(key).append('>');
                }
            }
        }
        return OaV3.callResult(true, "") + b.append("</docInfo>");
    }

    private static String hfswDocInfo(StubServer s, StubServer.Request r) throws Exception {
        JSONObject h = find(data(s).getJSONArray("hfsw"), "id", r.p("docId"));
        if (h == null) {
            return fail("回复公文不存在");
        }
        StringBuilder b = new StringBuilder("<hfswDocInfos>").append(Xml.el("id", h.optString("id")))
                .append(Xml.el("docType", h.optString("docType"))).append(Xml.el("caption", h.optString("caption")))
                .append(fields(h.optJSONArray("fields")));
        JSONArray atts = h.optJSONArray("attachments");
        for (int i = 0; atts != null && i < atts.length(); i++) {
            b.append(file(s, "attachments", atts.getJSONObject(i), null));
        }
        b.append(body(s, h, h.optJSONObject("body")));
        return OaV3.callResult(true, "") + b.append("</hfswDocInfos>");
    }

    // ---- logs and revoke

    private static String wfLogs(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        if (d == null) {
            return fail("公文不存在") + Xml.el("sendSmsChecked", "false");
        }
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        b.append(Xml.el("sendSmsChecked", "1".equals(state(d, uid(u)).optString("sms")) ? "true" : "false"));
        if ("readlog".equals(r.p("type"))) {
            JSONArray logs = d.optJSONArray("readLogs");
            for (int i = 0; logs != null && i < logs.length(); i++) {
                JSONObject l = logs.getJSONObject(i);
                b.append(OaV3.typed("readLogs", "ReadLog", Xml.el("actionName", l.optString("actionName"))
                        + Xml.el("reader", l.optString("reader")) + Xml.el("readTime", l.optString("readTime"))
                        + Xml.el("sender", l.optString("sender")) + Xml.el("sendTtime", l.optString("sendTtime"))));
            }
        } else {
            JSONArray logs = d.optJSONArray("logs");
            for (int i = 0; logs != null && i < logs.length(); i++) {
                JSONObject l = logs.getJSONObject(i);
                b.append(OaV3.typed("wflogs", "Wflog", Xml.el("actionName", l.optString("actionName"))
                        + Xml.el("endTime", or(l.optString("endTime"), "办理中"))
                        + Xml.el("processor", l.optString("processor"))
                        + Xml.el("processSuggest", or(l.optString("processSuggest"), "无"))
                        + Xml.el("startTime", l.optString("startTime"))
                        + Xml.el("submitPath", or(l.optString("submitPath"), "无"))
                        + Xml.el("id", l.optString("id")) + Xml.el("limitTime", or(l.optString("limitTime"), "无"))
                        + Xml.el("parentId", l.optString("parentId"))));
            }
        }
        return b.toString();
    }

    private static String callback(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String uid = uid(u);
        JSONObject d = doc(s, r.p("docId"));
        if (d == null) {
            return fail("公文不存在");
        }
        JSONObject last = lastDoneLog(d, uid);
        if (!canCallback(d, uid) || !last.optString("id").equals(r.p("curTN_callTNID"))) {
            return fail("该公文已被下一环节处理，不能收回");
        }
        JSONArray logs = d.getJSONArray("logs");
        for (JSONObject next : children(d, last.optString("id"))) {
            state(d, next.optString("processorId")).remove("cat");
            for (int i = 0; i < logs.length(); i++) {
                if (logs.getJSONObject(i) == next) {
                    logs.remove(i);
                    break;
                }
            }
        }
        last.put("endTime", "");
        last.put("submitPath", "");
        state(d, uid).put("cat", "todo").put("sms", "true".equals(r.p("sendSms")) ? "1" : "0");
        return OaV3.callResult(true, "true".equals(r.p("sendSms")) ? "收回成功，已短信通知相关人员" : "收回成功");
    }

    // ---- handling

    private static String submitPaths(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        if (d == null || !"todo".equals(cat(d, uid(u)))) {
            return fail("用户不是文件处理人，不能办理该公文");
        }
        JSONArray paths = paths(s, d);
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        for (int i = 0; i < paths.length(); i++) {
            JSONObject p = paths.getJSONObject(i);
            b.append("<submitPaths>").append(Xml.el("actionId", p.optString("actionId")))
                    .append(Xml.el("actionName", p.optString("actionName")))
                    .append(Xml.el("actionType", p.optString("actionType"))).append("</submitPaths>");
        }
        return b.toString();
    }

    private static JSONObject path(StubServer s, JSONObject doc, String actionId) throws Exception {
        return find(paths(s, doc), "actionId", actionId);
    }

    private static String nodes(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        JSONObject p = d == null ? null : path(s, d, r.p("actionId"));
        if (p == null) {
            return fail("提交路径不存在");
        }
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        JSONArray nodes = p.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            b.append("<nodes>").append(Xml.el("linkId", n.optString("linkId")))
                    .append(Xml.el("linkName", n.optString("linkName")))
                    .append(Xml.el("checkMmorePerson", n.optString("checkMmorePerson"))).append("</nodes>");
        }
        return b.toString();
    }

    private static String nodeUsers(StubServer s, StubServer.Request r) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        JSONObject n = d == null ? null : node(s, d, r.p("linkId"), null);
        if (n == null) {
            return fail("办理环节不存在");
        }
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        JSONArray sites = n.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            StringBuilder names = new StringBuilder();
            StringBuilder nos = new StringBuilder();
            JSONArray users = site.getJSONArray("users");
            for (int j = 0; j < users.length(); j++) {
                JSONObject p = OaV3.user(s, users.getString(j));
                String sep = j == 0 ? "" : ";";
                names.append(sep).append(p.optString("employeeName"));
                nos.append(sep).append(p.optString("employeeName")).append('/').append(p.optString("staffNo"));
            }
            b.append("<nodeUsers>").append(Xml.el("siteName", site.optString("name")))
                    .append(Xml.el("staffNames", names)).append(Xml.el("staffNos", nos)).append("</nodeUsers>");
        }
        return b.toString();
    }

    private static String submit(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String uid = uid(u);
        JSONObject d = doc(s, r.p("docId"));
        if (d == null || !"todo".equals(cat(d, uid))) {
            return fail("用户不是文件处理人，不能办理该公文");
        }
        JSONObject p = path(s, d, r.p("actionId"));
        if (p == null) {
            return fail("请选择办理路径");
        }
        String suggest = r.p("suggest", "").trim();
        if ("1".equals(d.optString("needSuggest")) && suggest.isEmpty()) {
            return fail("请填写意见内容");
        }
        // "<linkName>:<name/no>,<name/no>;<linkName>:..." → the next handlers with their step names
        List<String[]> next = new ArrayList<String[]>();
        String persons = r.p("linkIdsAndPersons", "").trim();
        if (!"End".equalsIgnoreCase(p.optString("actionType"))) {
            for (String link : persons.split(";")) {
                int c = link.indexOf(':');
                if (c < 0) {
                    continue;
                }
                String linkName = link.substring(0, c);
                if (node(s, d, null, linkName) == null) {
                    return fail("办理环节不存在：" + linkName);
                }
                for (String no : link.substring(c + 1).split(",")) {
                    JSONObject to = userByStaffNo(s, no.substring(no.indexOf('/') + 1).trim());
                    if (to == null) {
                        return fail("办理人不存在：" + no);
                    }
                    next.add(new String[] {linkName, uid(to), to.optString("employeeName")});
                }
            }
            if (next.isEmpty()) {
                return fail("请选择办理人");
            }
        }
        String time = now();
        JSONArray logs = array(d, "logs");
        JSONObject mine = pendingLog(d, uid);
        if (mine == null) {
            mine = new JSONObject().put("id", nextId("L")).put("parentId", "").put("actionName", "办理")
                    .put("processorId", uid).put("processor", u.optString("employeeName")).put("startTime", time)
                    .put("limitTime", "");
            logs.put(mine);
        }
        mine.put("endTime", time).put("submitPath", p.optString("actionName")).put("processSuggest", suggest);
        for (String[] to : next) {
            logs.put(new JSONObject().put("id", nextId("L")).put("parentId", mine.optString("id")).put("actionName", to[0])
                    .put("submitPath", "").put("processorId", to[1]).put("processor", to[2]).put("processSuggest", "")
                    .put("startTime", time).put("endTime", "").put("limitTime", ""));
            state(d, to[1]).put("cat", "todo").put("readed", "0");
        }
        if (!suggest.isEmpty()) {
            JSONArray groups = array(d, "suggests");
            String label = mine.optString("actionName") + "意见";
            JSONObject group = find(groups, "label", label);
            if (group == null) {
                group = new JSONObject().put("label", label).put("items", new JSONArray());
                groups.put(group);
            }
            group.getJSONArray("items").put(new JSONObject().put("content", suggest)
                    .put("processer", u.optString("employeeName")).put("processTime", time));
        }
        state(d, uid).put("cat", "done").put("processTime", time).put("draft", "")
                .put("sms", r.p("askSMS", "0"));
        d.put("lastSender", u.optString("employeeName"));
        return OaV3.callResult(true, next.isEmpty() ? "公文已办结" : "提交成功");
    }

    private static String saveIdea(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        if (d == null || !"todo".equals(cat(d, uid(u)))) {
            return fail("用户不是文件处理人，不能办理该公文");
        }
        state(d, uid(u)).put("draft", r.p("idea", ""));
        return OaV3.callResult(true, "办理意见已保存");
    }

    // ---- common opinions and templates

    private static String commonIdeas(StubServer s, JSONObject u) throws Exception {
        JSONArray ideas = data(s).getJSONArray("commonIdeas");
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        for (int i = 0; i < ideas.length(); i++) {
            JSONObject c = ideas.getJSONObject(i);
            if ("1".equals(c.optString("type")) || uid(u).equals(c.optString("owner"))) {
                b.append("<commonIdeas>").append(Xml.el("id", c.optString("id"))).append(Xml.el("idea", c.optString("idea")))
                        .append(Xml.el("type", c.optString("type"))).append("</commonIdeas>");
            }
        }
        return b.toString();
    }

    private static String saveCommonIdea(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String idea = r.p("idea", "").trim();
        if (idea.isEmpty()) {
            return fail("常用意见不能为空");
        }
        data(s).getJSONArray("commonIdeas").put(new JSONObject().put("id", nextId("C")).put("idea", idea)
                .put("type", "0").put("owner", uid(u)));
        return OaV3.callResult(true, "保存常用意见成功");
    }

    private static String changeCommonIdea(StubServer s, StubServer.Request r, JSONObject u, boolean delete) throws Exception {
        JSONArray ideas = data(s).getJSONArray("commonIdeas");
        for (int i = 0; i < ideas.length(); i++) {
            JSONObject c = ideas.getJSONObject(i);
            if (c.optString("id").equals(r.p("id")) && uid(u).equals(c.optString("owner"))) {
                if (delete) {
                    ideas.remove(i);
                    return OaV3.callResult(true, "删除常用意见成功");
                }
                String idea = r.p("idea", "").trim();
                if (idea.isEmpty()) {
                    return fail("常用意见不能为空");
                }
                c.put("idea", idea);
                return OaV3.callResult(true, "修改常用意见成功");
            }
        }
        return fail("只能修改本人的常用意见");
    }

    private static String templates(StubServer s, JSONObject u) throws Exception {
        JSONArray all = data(s).getJSONArray("templates");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (uid(u).equals(t.optString("owner"))) {
                items.append("<submitTemplates>");
                for (String f : new String[] {"id", "orderNo", "routerName", "submitTemplateName", "suggest", "taskNodes"}) {
                    items.append(Xml.el(f, t.optString(f)));
                }
                items.append("</submitTemplates>");
            }
        }
        return OaV3.callResult(true, items.length() == 0 ? "您好，暂无常用动作，请先设置！" : "") + items;
    }

    private static String saveTemplate(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String name = r.p("submitTemplateName", "").trim();
        if (name.isEmpty()) {
            return fail("常用动作名称不能为空");
        }
        JSONObject t = new JSONObject().put("id", nextId("T")).put("owner", uid(u)).put("orderNo", r.p("orderNo", "1"))
                .put("routerName", r.p("routerName", "")).put("submitTemplateName", name)
                .put("suggest", r.p("suggest", "")).put("taskNodes", r.p("taskNodes", ""));
        data(s).getJSONArray("templates").put(t);
        return OaV3.callResult(true, "保存常用动作成功");
    }

    private static String templateUsers(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        JSONObject t = find(data(s).getJSONArray("templates"), "id", r.p("templateId"));
        if (t == null || !uid(u).equals(t.optString("owner"))) {
            return fail("常用动作不存在");
        }
        StringBuilder users = new StringBuilder();
        StringBuilder links = new StringBuilder();
        for (String link : t.optString("taskNodes").split(";")) {
            int c = link.indexOf(':');
            if (c > 0) {
                users.append(Xml.el("users", link.substring(c + 1)));
                links.append(Xml.el("linkNames", link.substring(0, c)));
            }
        }
        return OaV3.callResult(true, "") + users + links;
    }

    // ---- sign and refuse

    private static String receive(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        String uid = uid(u);
        JSONObject d = doc(s, r.p("docId"));
        if (d == null || !"toreceive".equals(cat(d, uid))) {
            return fail("该公文不在待签收状态");
        }
        String time = now();
        JSONObject log = new JSONObject().put("id", nextId("L")).put("parentId", "").put("processorId", uid)
                .put("processor", u.optString("employeeName")).put("startTime", time).put("endTime", time)
                .put("limitTime", "").put("submitPath", "");
        if ("1".equals(r.p("qsType"))) {
            String reason = r.p("content", "").trim();
            if (reason.isEmpty()) {
                return fail("拒签意见不能为空");
            }
            array(d, "logs").put(log.put("actionName", "拒签").put("processSuggest", reason));
            state(d, uid).put("cat", "done").put("processTime", time);
            return OaV3.callResult(true, "拒签成功");
        }
        array(d, "logs").put(log.put("actionName", "签收").put("processSuggest", "已签收"));
        state(d, uid).put("cat", "todo");
        return OaV3.callResult(true, "签收成功");
    }

    // ---- file numbers

    private static String idNames(StubServer s, String key, String element) throws Exception {
        JSONArray list = data(s).getJSONObject("fileNumber").getJSONArray(key);
        StringBuilder b = new StringBuilder(OaV3.callResult(true, ""));
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            b.append('<').append(element).append('>').append(Xml.el("id", o.optString("id")))
                    .append(Xml.el("name", o.optString("name"))).append("</").append(element).append('>');
        }
        return b.toString();
    }

    private static JSONArray used(StubServer s, String word, String year) throws Exception {
        return array(data(s).getJSONObject("fileNumber").getJSONObject("used"), word + "|" + year);
    }

    private static String maxFileNumber(StubServer s, StubServer.Request r) throws Exception {
        JSONArray used = used(s, r.p("word", ""), r.p("year", ""));
        int max = 0;
        for (int i = 0; i < used.length(); i++) {
            max = Math.max(max, used.getInt(i));
        }
        return OaV3.callResult(true, "") + Xml.el("maxFilenumber", max + 1);
    }

    private static String saveFileNumber(StubServer s, StubServer.Request r, JSONObject u) throws Exception {
        JSONObject d = doc(s, r.p("docId"));
        if (d == null || !"todo".equals(cat(d, uid(u)))) {
            return fail("用户不是文件处理人，不能填写收文编号") + Xml.el("resultStr", "");
        }
        if (r.p("fileSerialTemplate", "").contains("无字号")) {
            d.put("docNumber", "");
            return OaV3.callResult(true, "已确认本次不填写文件编号") + Xml.el("resultStr", "") + Xml.el("value", "");
        }
        int n = number(r.p("filenumber", ""), -1);
        String number = r.p("number", "").trim();
        if (n < 1 || number.isEmpty()) {
            return fail("文件号必须是正整数") + Xml.el("resultStr", "");
        }
        JSONArray used = used(s, r.p("fileword", ""), r.p("fileyear", ""));
        for (int i = 0; i < used.length(); i++) {
            if (used.getInt(i) == n && !"1".equals(r.p("ignoreConfirm"))) {
                return fail("文件编号" + number + "已被使用，是否仍然使用？") + Xml.el("resultStr", "confrim");
            }
        }
        used.put(n);
        d.put("docNumber", number);
        return OaV3.callResult(true, "收文编号保存成功") + Xml.el("resultStr", "") + Xml.el("value", number);
    }

    // ---- HTTP: files, bodies, the message centre's lists

    /** The file record of that id among the documents' and reply documents' attachments and bodies. */
    private static JSONObject fileEntry(StubServer s, String id) throws Exception {
        for (String list : new String[] {"docs", "hfsw"}) {
            JSONArray owners = data(s).getJSONArray(list);
            for (int i = 0; i < owners.length(); i++) {
                JSONObject o = owners.getJSONObject(i);
                JSONObject body = o.optJSONObject("body");
                if (body != null && id.equals(body.optString("id"))) {
                    return body;
                }
                JSONObject f = find(o.optJSONArray("attachments"), "id", id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static StubServer.Response docFile(StubServer s, StubServer.Request r) throws Exception {
        String rest = r.path.substring("/mobile/doc/file/".length());
        JSONObject f = fileEntry(s, rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest);
        if (f == null) {
            return StubServer.Response.text(404, "not found: " + r.path);
        }
        String name = f.optString("name");
        return Downloads.file(r, bytes(f), name, name.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8");
    }

    private static StubServer.Response body(StubServer s, StubServer.Request r) throws Exception {
        String id = r.path.substring("/mobile/doc/body/".length()).replace(".html", "");
        JSONObject d = doc(s, id);
        JSONObject body = d == null ? null : d.optJSONObject("body");
        if (body == null || !body.has("html")) {
            return StubServer.Response.text(404, "not found: " + r.path);
        }
        return StubServer.Response.html(body.getString("html"));
    }

    /** /mobile/doc/msgList/<category>?page&pageSize&userName&type&title: {result, page_count, data[]}. */
    private static StubServer.Response msgList(StubServer s, StubServer.Request r) throws Exception {
        String category = r.path.substring("/mobile/doc/msgList/".length());
        boolean encoded = category.endsWith("2");
        JSONObject u = OaV3.user(s, r.p("userName"));
        JSONObject out = new JSONObject();
        if (u == null) {
            return StubServer.Response.json(out.put("result", "0").put("desc", "用户不存在").toString());
        }
        List<JSONObject> all = listed(s, uid(u), encoded ? category.substring(0, category.length() - 1) : category,
                r.p("title", ""));
        int size = number(r.p("pageSize", "0"), 0);
        size = size > 0 ? size : data(s).getInt("pageSize");
        int page = Math.max(1, number(r.p("page", "1"), 1));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JSONObject d = all.get(i);
            JSONObject st = state(d, uid(u));
            String title = d.optString("title");
            rows.put(new JSONObject().put("doc_id", d.optString("id"))
                    .put("doc_title", encoded ? URLEncoder.encode(title, "UTF-8") : title)
                    .put("doc_type", d.optString("docType")).put("sender", or(d.optString("lastSender"), d.optString("sender")))
                    .put("sender_time", d.optString("sendTime")).put("process_time", st.optString("processTime"))
                    .put("read_time", st.optString("processTime", d.optString("sendTime")))
                    .put("create_time", d.optString("createTime")));
        }
        return StubServer.Response.json(out.put("result", "1").put("desc", "").put("page_count", (all.size() + size - 1) / size)
                .put("data", rows).toString());
    }

    // ---- HTTP: the archive

    /** The user when the name and the Base64 password match, else null. */
    private static JSONObject archiveUser(StubServer s, StubServer.Request r) throws Exception {
        JSONObject u = OaV3.user(s, r.p("userName"));
        try {
            String pwd = new String(Base64.getMimeDecoder().decode(r.p("userPwd", "")), StandardCharsets.UTF_8);
            return u != null && u.optString("password").equals(pwd) ? u : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static StubServer.Response archiveList(StubServer s, StubServer.Request r) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject u = archiveUser(s, r);
        if (u == null) {
            return StubServer.Response.json(out.put("result", 0).put("desc", "用户名或密码错误").put("data", new JSONArray()).toString());
        }
        String keyword = r.p("keyword", "");
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data(s).getJSONArray("archives");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.optString("orgCode").equals(u.optString("departmentId")) && a.optString("flSubject").contains(keyword)) {
                found.add(a);
            }
        }
        int size = number(r.p("pageSize", "0"), 0);
        size = size > 0 ? size : data(s).getInt("pageSize");
        int page = Math.max(1, number(r.p("page", "1"), 1));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject a = found.get(i);
            JSONObject row = new JSONObject();
            for (String f : new String[] {"busiDataId", "flSubject", "flCreateDept", "archiveDate", "archivePerson"}) {
                row.put(f, a.optString(f));
            }
            rows.put(row);
        }
        return StubServer.Response.json(out.put("result", 1).put("page_count", (found.size() + size - 1) / size)
                .put("data", rows).toString());
    }

    private static StubServer.Response archiveDetail(StubServer s, StubServer.Request r) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject u = archiveUser(s, r);
        JSONObject a = find(data(s).getJSONArray("archives"), "busiDataId", r.p("busiDataId"));
        if (u == null || a == null || !a.optString("orgCode").equals(u.optString("departmentId"))) {
            return StubServer.Response.json(out.put("result", 0).put("desc", u == null ? "用户名或密码错误" : "档案不存在").toString());
        }
        JSONArray attach = new JSONArray();
        JSONArray files = a.getJSONArray("attach");
        for (int i = 0; i < files.length(); i++) {
            String name = files.getJSONObject(i).optString("fileName");
            attach.put(new JSONObject().put("fileName", name).put("url", s.base() + "/archive/file/"
                    + a.optString("busiDataId") + "/" + i + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")));
        }
        JSONObject info = new JSONObject().put("attach", attach);
        for (String f : new String[] {"flSubject", "flCreator", "flCreateDate", "flCreateDept"}) {
            info.put(f, a.optString(f));
        }
        return StubServer.Response.json(out.put("result", 1).put("data", info).toString());
    }

    private static StubServer.Response archiveFile(StubServer s, StubServer.Request r) throws Exception {
        String[] parts = r.path.substring("/archive/file/".length()).split("/");
        JSONObject a = find(data(s).getJSONArray("archives"), "busiDataId", parts[0]);
        JSONArray files = a == null ? null : a.getJSONArray("attach");
        int i = parts.length > 1 ? number(parts[1], -1) : -1;
        if (files == null || i < 0 || i >= files.length()) {
            return StubServer.Response.text(404, "not found: " + r.path);
        }
        JSONObject f = files.getJSONObject(i);
        String name = f.optString("fileName");
        return Downloads.file(r, bytes(f), name, name.endsWith(".pdf") ? "application/pdf" : "text/plain; charset=utf-8");
    }

    /** A small valid PDF of that many pages, each saying "Page i of n". */
    static byte[] pdf(int pages) throws Exception {
        List<String> objects = new ArrayList<String>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 24 Tf 72 720 Td (Page " + (i + 1) + " of " + pages + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
