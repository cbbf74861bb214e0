/*
 * Part of the stand-in OA back-end (see StubServer): the unit mailbox service
 * (MailCatalogService.asmx, SOAP 1.1 in the http://tempuri.org/ namespace), and the older HTTP
 * send path (string mail_sent). Mails live in data/mail.json; each record is one copy in one
 * user's folder (inbox, sent, draft or trash). Users and passwords come from data/platform.json.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Mail {

    static final String NS = "http://tempuri.org/";
    /** The path of the older HTTP send (string mail_sent after the OA server URL, with or without /mobile). */
    static final String SENT_PATH = "/mail/send";

    private final StubServer mServer;

    private Mail(StubServer server) {
        mServer = server;
    }

    static void register(StubServer s) {
        final Mail m = new Mail(s);
        s.soap("GetMailInbox", r -> m.list(r, "GetMailInbox", "inbox"));
        s.soap("GetMailSent", r -> m.list(r, "GetMailSent", "sent"));
        s.soap("GetMailDraft", r -> m.list(r, "GetMailDraft", "draft"));
        s.soap("GetMailDeleted", r -> m.list(r, "GetMailDeleted", "trash"));
        s.soap("MailSearchOnlySubject", r -> m.list(r, "MailSearchOnlySubject", null));
        s.soap("GetMailCount", m::count);
        s.soap("GetMailAttachList", m::attachList);
        s.soap("GetMailAttachByID", m::attachById);
        s.soap("MailSend", m::send);
        s.soap("MailDelete", r -> m.change(r, "MailDelete", "mailIds"));
        s.soap("MailErase", r -> m.change(r, "MailErase", "mailIds"));
        s.soap("ChangeMailToReaded", r -> m.change(r, "ChangeMailToReaded", "mailIds"));
        s.soap("MailMove", r -> m.change(r, "MailMove", "MailIDs"));
        s.path(SENT_PATH, m::legacySend);
        s.path("/mobile" + SENT_PATH, m::legacySend);
    }

    // ---------------------------------------------------------------- users

    private JSONArray users() {
        return mServer.store().data("platform").optJSONArray("users");
    }

    /** The user of that login id, or null. */
    private JSONObject user(String loginId) {
        JSONArray users = users();
        for (int i = 0; loginId != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (loginId.equalsIgnoreCase(u.optString("loginId"))) {
                return u;
            }
        }
        return null;
    }

    /** The user a recipient stands for: its address, login id or contact id. */
    private JSONObject recipient(String key) {
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (key.equalsIgnoreCase(address(u)) || key.equalsIgnoreCase(u.optString("loginId"))
                    || key.equals(u.optString("id"))) {
                return u;
            }
        }
        return null;
    }

    private static String address(JSONObject u) {
        return u.optString("email", u.optString("loginId"));
    }

    private static String name(JSONObject u) {
        return u.optString("employeeName", u.optString("loginId"));
    }

    /** The user whose login id and password the call carries, or null. */
    private JSONObject auth(StubServer.Request r) {
        JSONObject u = user(r.p("loginid"));
        return u != null && u.optString("password").equals(r.p("pwd")) ? u : null;
    }

    // ---------------------------------------------------------------- answers

    private static StubServer.Response answer(String op, boolean ok, String message, String inner) {
        return StubServer.Response.soap(op, NS, "<" + op + "Result>" + Xml.el("IsSuccess", ok)
                + Xml.el("Message", message) + inner + "</" + op + "Result>");
    }

    private static StubServer.Response denied(String op) {
        return answer(op, false, "用户名或密码错误", "");
    }

    private JSONArray mails() throws JSONException {
        JSONObject data = mServer.store().data("mail");
        if (!data.has("mails")) {
            data.put("mails", new JSONArray());
        }
        return data.getJSONArray("mails");
    }

    private List<JSONObject> mailsOf(String owner) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = mails();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (owner.equals(m.optString("owner"))) {
                out.add(m);
            }
        }
        return out;
    }

    private JSONObject mailOf(String owner, String id) throws JSONException {
        for (JSONObject m : mailsOf(owner)) {
            if (m.optString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static String mailXml(JSONObject m) throws JSONException {
        StringBuilder b = new StringBuilder("<MailModel>");
        b.append(Xml.el("MailID", m.optString("id")));
        b.append(Xml.el("Subject", m.optString("subject")));
        b.append(Xml.el("Sender", m.optString("sender")));
        b.append(Xml.el("SenderName", m.optString("senderName")));
        for (String k : new String[] {"To", "Cc", "Bcc"}) {
            b.append(Xml.el("Mail" + k, m.optString(k.toLowerCase())));
            b.append(Xml.el("Mail" + k + "Name", m.optString(k.toLowerCase() + "Name")));
        }
        b.append(Xml.el("Content", m.optString("content")));
        String time = m.optString("sendTime");
        b.append(Xml.el("MailSize", m.optString("content").length()));
        b.append(Xml.el("SendTime", time)).append(Xml.el("RecTime", time));
        b.append(Xml.el("SendType", "draft".equals(m.optString("folder")) ? "0" : "1"));
        b.append(Xml.el("CreateTime", time)).append(Xml.el("ModifyTime", time));
        b.append(Xml.el("ReadStatus", m.optString("read", "0")));
        JSONArray att = m.optJSONArray("attachments");
        b.append(Xml.el("Attached", att == null ? 0 : att.length()));
        b.append(Xml.el("MailStatus", "1"));
        b.append("<AttachList>");
        for (int i = 0; att != null && i < att.length(); i++) {
            b.append(attachXml(att.getJSONObject(i), false));
        }
        b.append("</AttachList>");
        return b.append("</MailModel>").toString();
    }

    private static String attachXml(JSONObject a, boolean withData) throws JSONException {
        return "<MailAttachModel>" + Xml.el("AttachID", a.optString("id")) + Xml.el("FileName", a.optString("name"))
                + Xml.el("FileType", a.optString("type"))
                + (withData ? Xml.el("Base64Binary", a.optString("base64")) : "") + "</MailAttachModel>";
    }

    // ---------------------------------------------------------------- operations

    /** A folder's page, newest first; folder null is the subject search over all but the trash. */
    private StubServer.Response list(StubServer.Request r, String op, String folder) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied(op);
        }
        int page = Integer.parseInt(r.p("PageIndex", "1").trim());
        int size = Integer.parseInt(r.p("PageSize", "10").trim());
        String keyword = r.p("keyword", "");
        StringBuilder b = new StringBuilder("<ListModel>");
        synchronized (mServer.store()) {
            List<JSONObject> hits = new ArrayList<JSONObject>();
            for (JSONObject m : mailsOf(u.optString("loginId"))) {
                boolean in = folder == null ? !"trash".equals(m.optString("folder")) : folder.equals(m.optString("folder"));
                if (in && m.optString("subject").contains(keyword)) {
                    hits.add(m);
                }
            }
            hits.sort((a, c) -> c.optString("sendTime").compareTo(a.optString("sendTime")));
            for (int i = (page - 1) * size; i >= 0 && i < hits.size() && i < page * size; i++) {
                b.append(mailXml(hits.get(i)));
            }
        }
        return answer(op, true, "获取数据成功", b.append("</ListModel>").toString());
    }

    private StubServer.Response count(StubServer.Request r) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied("GetMailCount");
        }
        String[][] names = {{"inbox", "ReMailCount"}, {"sent", "SendMailCount"}, {"draft", "DraftMailCount"},
                {"trash", "DelMailCount"}};
        StringBuilder b = new StringBuilder();
        synchronized (mServer.store()) {
            List<JSONObject> own = mailsOf(u.optString("loginId"));
            for (String[] n : names) {
                int all = 0;
                int unread = 0;
                for (JSONObject m : own) {
                    if (n[0].equals(m.optString("folder"))) {
                        all++;
                        if ("0".equals(m.optString("read", "0"))) {
                            unread++;
                        }
                    }
                }
                b.append(Xml.el(n[1], all)).append(Xml.el("Unread" + n[1], unread));
            }
        }
        return answer("GetMailCount", true, "", b.toString());
    }

    private StubServer.Response attachList(StubServer.Request r) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied("GetMailAttachList");
        }
        synchronized (mServer.store()) {
            JSONObject m = mailOf(u.optString("loginId"), r.p("mailid"));
            if (m == null) {
                return answer("GetMailAttachList", false, "邮件不存在", "");
            }
            StringBuilder b = new StringBuilder("<ListModel>");
            JSONArray att = m.optJSONArray("attachments");
            for (int i = 0; att != null && i < att.length(); i++) {
                b.append(attachXml(att.getJSONObject(i), true));
            }
            return answer("GetMailAttachList", true, "", b.append("</ListModel>").toString());
        }
    }

    private StubServer.Response attachById(StubServer.Request r) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied("GetMailAttachByID");
        }
        synchronized (mServer.store()) {
            for (JSONObject m : mailsOf(u.optString("loginId"))) {
                JSONArray att = m.optJSONArray("attachments");
                for (int i = 0; att != null && i < att.length(); i++) {
                    JSONObject a = att.getJSONObject(i);
                    if (a.optString("id").equals(r.p("attachId"))) {
                        return answer("GetMailAttachByID", true, "",
                                "<AttachInfo>" + Xml.el("AttachStream", a.optString("base64")) + "</AttachInfo>");
                    }
                }
            }
        }
        return answer("GetMailAttachByID", false, "附件不存在", "");
    }

    private StubServer.Response send(StubServer.Request r) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied("MailSend");
        }
        boolean send = "1".equals(r.p("SendType", "0").trim());
        synchronized (mServer.store()) {
            JSONObject mail = new JSONObject();
            mail.put("subject", r.p("Subject", ""));
            mail.put("content", r.p("Content", ""));
            JSONArray att = new JSONArray();
            copyAttachments(u, r.p("ReplyMailID", ""), r.p("ReplyWithAttach", "0"), att);
            copyAttachments(u, r.p("ForwardMailID", ""), r.p("ForwartWithAttach", "0"), att);
            mail.put("attachments", att);
            List<JSONObject> to = new ArrayList<JSONObject>();
            for (String k : new String[] {"To", "Cc", "Bcc"}) {
                List<JSONObject> people = new ArrayList<JSONObject>();
                for (String key : r.p("Mail" + k, "").split(",")) {
                    if (key.trim().isEmpty()) {
                        continue;
                    }
                    JSONObject p = recipient(key.trim());
                    if (p == null) {
                        return answer("MailSend", false, "收件人不存在：" + key.trim(), "");
                    }
                    people.add(p);
                }
                putPeople(mail, k.toLowerCase(), people);
                to.addAll(people);
            }
            if (send && to.isEmpty()) {
                return answer("MailSend", false, "请添加收件人", "");
            }
            deliver(u, mail, send ? to : null);
        }
        return answer("MailSend", true, send ? "发送成功" : "保存成功", "");
    }

    /** Stores the sender's copy (sent, or draft when to is null) and an unread copy in each inbox. */
    private void deliver(JSONObject from, JSONObject mail, List<JSONObject> to) throws JSONException {
        mail.put("sender", address(from));
        mail.put("senderName", name(from));
        mail.put("sendTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
        JSONArray all = mails();
        JSONObject own = new JSONObject(mail.toString());
        own.put("id", nextId());
        own.put("owner", from.optString("loginId"));
        own.put("folder", to == null ? "draft" : "sent");
        own.put("read", "1");
        all.put(own);
        List<String> done = new ArrayList<String>();
        for (int i = 0; to != null && i < to.size(); i++) {
            String owner = to.get(i).optString("loginId");
            if (done.contains(owner)) {
                continue;
            }
            done.add(owner);
            JSONObject copy = new JSONObject(mail.toString());
            copy.put("id", nextId());
            copy.put("owner", owner);
            copy.put("folder", "inbox");
            copy.put("read", "0");
            all.put(copy);
        }
    }

    private void copyAttachments(JSONObject u, String mailId, String flag, JSONArray into) throws JSONException {
        JSONObject orig = mailId.isEmpty() || !"1".equals(flag.trim()) ? null : mailOf(u.optString("loginId"), mailId);
        JSONArray att = orig == null ? null : orig.optJSONArray("attachments");
        for (int i = 0; att != null && i < att.length(); i++) {
            JSONObject a = new JSONObject(att.getJSONObject(i).toString());
            a.put("id", nextId());
            into.put(a);
        }
    }

    private static void putPeople(JSONObject mail, String key, List<JSONObject> people) throws JSONException {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JSONObject p : people) {
            ids.append(ids.length() > 0 ? "," : "").append(address(p));
            names.append(names.length() > 0 ? "," : "").append(name(p));
        }
        mail.put(key, ids.toString());
        mail.put(key + "Name", names.toString());
    }

    private String nextId() throws JSONException {
        JSONObject data = mServer.store().data("mail");
        int seq = data.optInt("seq", 1000) + 1;
        data.put("seq", seq);
        return "M" + seq;
    }

    /** Delete (to trash), erase, mark read or move back from the trash: each of the ids given. */
    private StubServer.Response change(StubServer.Request r, String op, String idsParam) throws JSONException {
        JSONObject u = auth(r);
        if (u == null) {
            return denied(op);
        }
        String owner = u.optString("loginId");
        boolean changed = false;
        synchronized (mServer.store()) {
            for (String id : r.p(idsParam, "").split(",")) {
                JSONObject m = mailOf(owner, id.trim());
                if (m == null) {
                    continue;
                }
                if ("MailDelete".equals(op)) {
                    m.put("folder", "trash");
                } else if ("MailErase".equals(op)) {
                    JSONArray all = mails();
                    for (int i = 0; i < all.length(); i++) {
                        if (all.getJSONObject(i) == m) {
                            all.remove(i);
                            break;
                        }
                    }
                } else if ("ChangeMailToReaded".equals(op)) {
                    m.put("read", "1");
                } else {
                    if (!"trash".equals(m.optString("folder"))) {
                        continue;
                    }
                    m.put("folder", "outbox".equals(r.p("toBox")) ? "sent" : "inbox");
                }
                changed = true;
            }
        }
        return answer(op, changed, changed ? "操作成功" : "邮件不存在", "");
    }

    /**
     * The older send: userName, receiver and cc accounts (comma lists), subject, content, replyId,
     * forwardId. Answers the platform's JSON form.
     */
    private StubServer.Response legacySend(StubServer.Request r) throws JSONException {
        JSONObject out = new JSONObject();
        JSONObject u = user(r.p("userName"));
        synchronized (mServer.store()) {
            JSONObject mail = new JSONObject();
            mail.put("subject", r.p("subject", ""));
            mail.put("content", r.p("content", ""));
            List<JSONObject> to = new ArrayList<JSONObject>();
            String bad = null;
            for (String k : new String[] {"To", "Cc"}) {
                List<JSONObject> people = new ArrayList<JSONObject>();
                for (String key : r.p("To".equals(k) ? "receiver" : "cc", "").split(",")) {
                    JSONObject p = key.trim().isEmpty() ? null : recipient(key.trim());
                    if (p != null) {
                        people.add(p);
                    } else if (!key.trim().isEmpty()) {
                        bad = key.trim();
                    }
                }
                putPeople(mail, k.toLowerCase(), people);
                to.addAll(people);
            }
            if (u == null) {
                out.put("result", "0").put("desc", "用户不存在");
            } else if (bad != null || to.isEmpty()) {
                out.put("result", "0").put("desc", bad == null ? "收件人不能为空" : "收件人不存在：" + bad);
            } else {
                deliver(u, mail, to);
                out.put("result", "1").put("desc", "邮件发送成功");
            }
        }
        return StubServer.Response.json(out.toString());
    }
}
