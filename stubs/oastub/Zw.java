/*
 * Part of the stand-in OA back-end (see StubServer): the ZW OA service of units whose OA
 * type is "2" (/wap/WebService.asmx, .NET style SOAP in the http://tempuri.org/ namespace). List
 * and detail answers are DataSet-style XML strings (a root with repeated Table, Option or Site
 * children); actions answer the bare text 1, or 0 when refused. Parameters are read by name.
 * Documents, their work items (traces), the workflow steps with their sites and staff, common
 * opinions and the suggestion history come from data/zw.json and change in memory; staff names
 * are the users of data/platform.json.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class Zw {

    static final String NS = "http://tempuri.org/";

    private final StubServer mServer;
    private int mSeq;

    private Zw(StubServer s) {
        mServer = s;
    }

    static void register(StubServer s) {
        Zw z = new Zw(s);
        s.soap("getListCount", r -> z.answer("getListCount", z.listCount(r)));
        s.soap("getDBList", r -> z.answer("getDBList", z.list(r, "todo")));
        s.soap("getDQSList", r -> z.answer("getDQSList", z.list(r, "sign")));
        s.soap("getBWList", r -> z.answer("getBWList", z.list(r, "done")));
        s.soap("getDocument", r -> z.answer("getDocument", z.document(r)));
        s.soap("getSuggest", r -> z.answer("getSuggest", z.suggests(r)));
        s.soap("getWorkFlow", r -> z.answer("getWorkFlow", z.workFlow(r)));
        s.soap("getOpinion", r -> z.answer("getOpinion", z.opinions(r)));
        s.soap("editOpinion", r -> z.answer("editOpinion", z.editOpinion(r)));
        s.soap("SaveReason", r -> z.answer("SaveReason", z.saveReason(r)));
        s.soap("getQS", r -> z.answer("getQS", z.sign(r)));
        s.soap("getJS", r -> z.answer("getJS", z.refuse(r)));
        s.soap("processReject", r -> z.answer("processReject", z.reject(r)));
        s.soap("getDocWorkFlow", r -> z.answer("getDocWorkFlow", z.steps(r)));
        s.soap("getSiteStaff", r -> z.answer("getSiteStaff", z.siteStaff(r)));
        s.soap("sendNextReason", r -> z.answer("sendNextReason", z.sendNext(r)));
        s.path("/zw/content", z::content);
    }

    /** &lt;opResult&gt; holds the answer as text (an XML string is escaped inside it). */
    private StubServer.Response answer(String op, String value) {
        return StubServer.Response.soap(op, NS, Xml.el(op + "Result", value));
    }

    private JSONObject data() {
        return mServer.store().data("zw");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String staffName(String staffNo) {
        JSONArray users = mServer.store().data("platform").optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u.optString("staffNo").equals(staffNo)) {
                return u.optString("employeeName");
            }
        }
        return staffNo;
    }

    private static String table(String root, String row, List<String> rows) {
        StringBuilder b = new StringBuilder("<").append(root).append('>');
        for (String r : rows) {
            b.append('<').append(row).append('>').append(r).append("</").append(row).append('>');
        }
        return b.append("</").append(root).append('>').toString();
    }

    private JSONObject find(String array, String key, String value) {
        JSONArray a = data().optJSONArray(array);
        for (int i = 0; value != null && a != null && i < a.length(); i++) {
            if (value.equals(a.optJSONObject(i).optString(key))) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The staff's work item in that state: the one of that trace_no when documentId is null (sign
     * and refuse name the item), else the one on the document.
     */
    private JSONObject trace(String staffNo, String documentId, String traceNo, String state) {
        JSONArray a = data().optJSONArray("traces");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject t = a.optJSONObject(i);
            boolean same = documentId == null ? t.optString("trace_no").equals(traceNo)
                    : t.optString("document_id").equals(documentId);
            if (same && t.optString("staff_no").equals(staffNo) && t.optString("state").equals(state)) {
                return t;
            }
        }
        return null;
    }

    private JSONObject newTrace(JSONObject doc, String staffNo, String fromStaffNo, String action)
            throws JSONException {
        JSONObject t = new JSONObject().put("trace_no", "T" + System.currentTimeMillis() % 100000 + "-" + (++mSeq))
                .put("document_id", doc.optString("document_id")).put("wf_no", doc.optString("wf_no"))
                .put("staff_no", staffNo).put("from_staff_no", fromStaffNo).put("action_name", action)
                .put("state", "todo").put("begin_time", now()).put("end_time", "");
        data().getJSONArray("traces").put(t);
        return t;
    }

    private void addSuggest(String wfNo, String text, String staffNo) throws JSONException {
        data().getJSONArray("suggests").put(new JSONObject().put("wf_no", wfNo).put("data", text)
                .put("processor", staffName(staffNo)).put("end_time", now()));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---------------------------------------------------------------- lists

    /** Work items of the staff in a state ("done" = every finished one), newest first for done. */
    private List<JSONObject> items(String staffNo, String state, String keyword) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = data().optJSONArray("traces");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject t = a.optJSONObject(i);
            String s = t.optString("state");
            boolean match = "done".equals(state) ? !"todo".equals(s) && !"sign".equals(s) : state.equals(s);
            JSONObject doc = find("documents", "document_id", t.optString("document_id"));
            if (match && doc != null && t.optString("staff_no").equals(staffNo)
                    && (blank(keyword) || doc.optString("title").contains(keyword.trim()))) {
                out.add(t);
            }
        }
        if ("done".equals(state)) {
            out.sort((x, y) -> y.optString("end_time").compareTo(x.optString("end_time")));
        }
        return out;
    }

    /** getListCount(staffNo, orgCode) → Table{db_count, dqs_count, bw_count}. */
    private String listCount(StubServer.Request r) {
        synchronized (mServer.store()) {
            String staffNo = r.p("staffNo");
            return table("NewDataSet", "Table", Collections.singletonList(
                    Xml.el("db_count", items(staffNo, "todo", null).size())
                            + Xml.el("dqs_count", items(staffNo, "sign", null).size())
                            + Xml.el("bw_count", items(staffNo, "done", null).size())));
        }
    }

    /**
     * The to-do, to-sign and done lists: pageIndex, pageSize, type, staffNo, keyword (and orgCode
     * or orderType) → one page of Table{document_id, wf_no, trace_no, doc_title, action_no (of the
     * step the item is at), begin_time, all_page}.
     */
    private String list(StubServer.Request r, String state) {
        int page = Math.max(1, Integer.parseInt(r.p("pageIndex", "1").trim()));
        int size = Math.max(1, Integer.parseInt(r.p("pageSize", "10").trim()));
        synchronized (mServer.store()) {
            List<JSONObject> all = items(r.p("staffNo"), state, r.p("keyword"));
            int pages = (all.size() + size - 1) / size;
            List<String> rows = new ArrayList<String>();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                JSONObject t = all.get(i);
                JSONObject doc = find("documents", "document_id", t.optString("document_id"));
                JSONObject step = find("steps", "action_name", t.optString("action_name"));
                rows.add(Xml.el("document_id", t.optString("document_id")) + Xml.el("wf_no", t.optString("wf_no"))
                        + Xml.el("trace_no", t.optString("trace_no")) + Xml.el("doc_title", doc.optString("title"))
                        + Xml.el("action_no", step == null ? "" : step.optString("action_no"))
                        + Xml.el("begin_time", t.optString("begin_time")) + Xml.el("all_page", pages));
            }
            return table("NewDataSet", "Table", rows);
        }
    }

    // ---------------------------------------------------------------- detail

    /** getDocument(documentID) → the document's Table, empty when unknown. */
    private String document(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            JSONObject d = find("documents", "document_id", r.p("documentID"));
            if (d != null) {
                StringBuilder names = new StringBuilder();
                StringBuilder paths = new StringBuilder();
                JSONArray files = d.optJSONArray("files");
                for (int i = 0; files != null && i < files.length(); i++) {
                    names.append(i > 0 ? ";" : "").append(files.optJSONObject(i).optString("name"));
                    paths.append(i > 0 ? ";" : "").append(mServer.base()).append("/zw/content?documentId=")
                            .append(d.optString("document_id")).append("&file=").append(i);
                }
                rows.add(Xml.el("TITLE", d.optString("title")) + Xml.el("SOURCE_ORG_ID", d.optString("source_org"))
                        + Xml.el("URGENCY_DEGREE", d.optString("urgency_degree"))
                        + Xml.el("RECEIVE_DATE", d.optString("receive_date"))
                        + Xml.el("DISTRIBUTE_CHARACTERS", d.optString("distribute_characters"))
                        + Xml.el("IMPORTANCE_DEGREE", d.optString("importance_degree"))
                        + Xml.el("SUMMARY", d.optString("summary")) + Xml.el("DOC_CATALOG", d.optString("doc_catalog"))
                        + Xml.el("DOCUMENT_CONTENT", mServer.base() + "/zw/content?documentId=" + d.optString("document_id"))
                        + Xml.el("FILE_NAME", names) + Xml.el("FILE_PATH", paths) + Xml.el("WF_NO", d.optString("wf_no")));
            }
        }
        return table("NewDataSet", "Table", rows);
    }

    /** The body page of a document (documentId), or one of its attachments (file=index). */
    private StubServer.Response content(StubServer.Request r) {
        synchronized (mServer.store()) {
            JSONObject d = find("documents", "document_id", r.p("documentId"));
            if (d == null) {
                return StubServer.Response.text(404, "not found");
            }
            if (r.p("file") != null) {
                JSONObject f = d.optJSONArray("files").optJSONObject(Integer.parseInt(r.p("file")));
                return f == null ? StubServer.Response.text(404, "not found")
                        : StubServer.Response.text(200, f.optString("text"));
            }
            return StubServer.Response.html("<html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + Xml.esc(d.optString("title")) + "</h3><p>" + Xml.esc(d.optString("content")) + "</p></body></html>");
        }
    }

    /** getSuggest(wf_no) → Table{data, processor, end_time}, oldest first. */
    private String suggests(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            JSONArray a = data().optJSONArray("suggests");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject s = a.optJSONObject(i);
                if (s.optString("wf_no").equals(r.p("wf_no"))) {
                    rows.add(Xml.el("data", s.optString("data")) + Xml.el("processor", s.optString("processor"))
                            + Xml.el("end_time", s.optString("end_time")) + Xml.el("wf_no", s.optString("wf_no")));
                }
            }
        }
        return table("NewDataSet", "Table", rows);
    }

    /** getWorkFlow(wf_no) → the audit flow: Table{action_name, start_staff_name, begin_time, end_time}. */
    private String workFlow(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            JSONArray a = data().optJSONArray("traces");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject t = a.optJSONObject(i);
                if (t.optString("wf_no").equals(r.p("wf_no"))) {
                    rows.add(Xml.el("action_name", t.optString("action_name"))
                            + Xml.el("start_staff_name", staffName(t.optString("staff_no")))
                            + Xml.el("begin_time", t.optString("begin_time")) + Xml.el("end_time", t.optString("end_time")));
                }
            }
        }
        return table("NewDataSet", "Table", rows);
    }

    // ---------------------------------------------------------------- opinions

    /** getOpinion(staffNo) → &lt;root&gt;&lt;Option&gt;{Content_Id, Content, Action_No, Action_Names}. */
    private String opinions(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            JSONArray a = data().optJSONArray("opinions");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o.optString("staff_no").equals(r.p("staffNo"))) {
                    JSONObject step = find("steps", "action_no", o.optString("action_no"));
                    rows.add(Xml.el("Content_Id", o.optString("content_id")) + Xml.el("Content", o.optString("content"))
                            + Xml.el("Action_No", o.optString("action_no"))
                            + Xml.el("Action_Names", step == null ? "" : step.optString("action_name")));
                }
            }
        }
        return table("root", "Option", rows);
    }

    /** editOpinion(staffNo, sActionNo, sContent, sContentId, iOperate "1" = add) → 1. */
    private String editOpinion(StubServer.Request r) throws JSONException {
        if (!"1".equals(r.p("iOperate")) || blank(r.p("sContent")) || blank(r.p("staffNo"))) {
            return "0";
        }
        synchronized (mServer.store()) {
            JSONArray a = data().getJSONArray("opinions");
            a.put(new JSONObject().put("content_id", "O" + (a.length() + 1)).put("staff_no", r.p("staffNo"))
                    .put("content", r.p("sContent").trim()).put("action_no", r.p("sActionNo", "")));
        }
        return "1";
    }

    // ---------------------------------------------------------------- actions

    /** SaveReason(staff_no, doucment_id, wf_no, trace_no, suggest): adds to the suggestion history. */
    private String saveReason(StubServer.Request r) throws JSONException {
        synchronized (mServer.store()) {
            JSONObject d = find("documents", "document_id", r.any("doucment_id", "document_id"));
            if (d == null || blank(r.p("suggest")) || staffName(r.p("staff_no")).equals(r.p("staff_no"))) {
                return "0";
            }
            addSuggest(d.optString("wf_no"), r.p("suggest").trim(), r.p("staff_no"));
            return "1";
        }
    }

    /** getQS(staff_no, document_id, wf_no, trace_no): the to-sign item becomes a to-do item. */
    private String sign(StubServer.Request r) {
        synchronized (mServer.store()) {
            JSONObject t = trace(r.p("staff_no"), null, r.p("trace_no"), "sign");
            if (t == null || !t.optString("document_id").equals(r.any("document_id", "doucment_id"))) {
                return "0";
            }
            try {
                t.put("state", "todo");
            } catch (JSONException e) {
                return "0";
            }
            return "1";
        }
    }

    /** getJS(staff_no, document_id, wf_no, trace_no, sRejectReason): refuses a to-sign item. */
    private String refuse(StubServer.Request r) throws JSONException {
        synchronized (mServer.store()) {
            JSONObject t = trace(r.p("staff_no"), null, r.p("trace_no"), "sign");
            if (t == null || !t.optString("document_id").equals(r.any("document_id", "doucment_id"))
                    || blank(r.p("sRejectReason"))) {
                return "0";
            }
            t.put("state", "refused").put("end_time", now());
            addSuggest(t.optString("wf_no"), "拒签：" + r.p("sRejectReason"), r.p("staff_no"));
            return "1";
        }
    }

    /** processReject(staffNo, sDocumentId, suggest): returns the to-do item to whom sent it. */
    private String reject(StubServer.Request r) throws JSONException {
        synchronized (mServer.store()) {
            JSONObject t = trace(r.p("staffNo"), r.p("sDocumentId"), null, "todo");
            JSONObject d = find("documents", "document_id", r.p("sDocumentId"));
            if (t == null || d == null || blank(t.optString("from_staff_no"))) {
                return "0";
            }
            t.put("state", "returned").put("end_time", now());
            newTrace(d, t.optString("from_staff_no"), r.p("staffNo"), "退件办理");
            addSuggest(d.optString("wf_no"), "退件：" + r.p("suggest", ""), r.p("staffNo"));
            return "1";
        }
    }

    /** getDocWorkFlow(documentId) → the steps Table{action_name, action_no, to_fpu_no}. */
    private String steps(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            if (find("documents", "document_id", r.p("documentId")) != null) {
                JSONArray a = data().optJSONArray("steps");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject s = a.optJSONObject(i);
                    rows.add(Xml.el("action_name", s.optString("action_name")) + Xml.el("action_no", s.optString("action_no"))
                            + Xml.el("to_fpu_no", s.optString("to_fpu_no")));
                }
            }
        }
        return table("NewDataSet", "Table", rows);
    }

    /** getSiteStaff(documentId, staffNo, actionNme) → &lt;root&gt;&lt;Site&gt;{SITE_NO, SITE_NAME, STAFF_NO_NAME "no,name;.."}. */
    private String siteStaff(StubServer.Request r) {
        List<String> rows = new ArrayList<String>();
        synchronized (mServer.store()) {
            JSONObject step = find("steps", "action_name", r.any("actionNme", "actionName"));
            JSONArray sites = step == null ? null : step.optJSONArray("sites");
            for (int i = 0; sites != null && i < sites.length(); i++) {
                JSONObject site = sites.optJSONObject(i);
                StringBuilder staff = new StringBuilder();
                JSONArray nos = site.optJSONArray("staff");
                for (int j = 0; j < nos.length(); j++) {
                    staff.append(j > 0 ? ";" : "").append(nos.optString(j)).append(',').append(staffName(nos.optString(j)));
                }
                rows.add(Xml.el("SITE_NO", site.optString("site_no")) + Xml.el("SITE_NAME", site.optString("site_name"))
                        + Xml.el("STAFF_NO_NAME", staff));
            }
        }
        return table("root", "Site", rows);
    }

    /**
     * sendNextReason(staff_no, doucment_id, wf_no, pus_no, suggest, to_staff_no, sendSms): finishes
     * the staff's to-do item and sends the document to the chosen person of the step pus_no.
     */
    private String sendNext(StubServer.Request r) throws JSONException {
        synchronized (mServer.store()) {
            String staffNo = r.p("staff_no");
            String docId = r.any("doucment_id", "document_id");
            JSONObject d = find("documents", "document_id", docId);
            JSONObject t = trace(staffNo, docId, null, "todo");
            JSONObject step = find("steps", "to_fpu_no", r.p("pus_no"));
            String to = r.p("to_staff_no", "");
            boolean member = false;
            JSONArray sites = step == null ? new JSONArray() : step.optJSONArray("sites");
            for (int i = 0; i < sites.length(); i++) {
                JSONArray staff = sites.optJSONObject(i).optJSONArray("staff");
                for (int j = 0; j < staff.length(); j++) {
                    member |= staff.optString(j).equals(to);
                }
            }
            if (d == null || t == null || !member) {
                return "0";
            }
            t.put("state", "done").put("end_time", now());
            newTrace(d, to, staffNo, step.optString("action_name"));
            if (!blank(r.p("suggest"))) {
                addSuggest(d.optString("wf_no"), r.p("suggest").trim(), staffNo);
            }
            if ("1".equals(r.p("sendSms"))) {
                data().getJSONArray("sms").put(new JSONObject().put("staff_no", to)
                        .put("text", "您有新的待办公文：" + d.optString("title")));
            }
            return "1";
        }
    }
}
