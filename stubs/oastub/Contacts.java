/*
 * Part of the stand-in OA back-end (see StubServer): the directory (通讯录) of the platform's
 * HTTP/JSON call contact_list. Type 1 is the enterprise directory of the caller's unit, type 2 the
 * caller's personal directory, both from data/contacts.json; a contact with an "account" is the
 * user of that login id in data/platform.json (name, mobile, email, unit), the entry adds post and
 * office phone. For group "" the answer lists the top groups and every contact; for a group, that
 * group first, then its subgroups, and the contacts under it. Counts include subgroups; the
 * keyword matches the name or the account.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Contacts {

    private final StubServer mServer;

    private Contacts(StubServer s) {
        mServer = s;
    }

    static void register(StubServer s) {
        s.path("/platform/contactList", new Contacts(s)::list);
    }

    private JSONObject user(String loginId) {
        JSONArray users = mServer.store().data("platform").optJSONArray("users");
        for (int i = 0; loginId != null && users != null && i < users.length(); i++) {
            if (loginId.equalsIgnoreCase(users.optJSONObject(i).optString("loginId"))) {
                return users.optJSONObject(i);
            }
        }
        return null;
    }

    /** The contact as the app reads it. */
    private JSONObject row(JSONObject c) throws JSONException {
        JSONObject u = user(c.optString("account", null));
        String id = u != null ? u.optString("loginId") : c.optString("id");
        return new JSONObject().put("id", id).put("contact_id", id)
                .put("contact_name", c.optString("contact_name", u == null ? "" : u.optString("employeeName")))
                .put("contact_account", u == null ? "" : u.optString("loginId"))
                .put("contact_post", c.optString("post"))
                .put("mobile", c.optString("mobile", u == null ? "" : u.optString("mobileNo")))
                .put("office_phone", c.optString("office_phone"))
                .put("email", c.optString("email", u == null ? "" : u.optString("email")))
                .put("contact_ouName", c.optString("unit", u == null ? "" : u.optString("ouFullName")));
    }

    /** Whether group lies in the subtree of top ("" is the whole directory). */
    private static boolean under(JSONArray groups, String group, String top) {
        for (int guard = 0; group != null && guard <= groups.length(); guard++) {
            if (group.equals(top)) {
                return true;
            }
            String parent = null;
            for (int i = 0; i < groups.length(); i++) {
                if (groups.optJSONObject(i).optString("group_id").equals(group)) {
                    parent = groups.optJSONObject(i).optString("parent");
                }
            }
            group = parent;
        }
        return false;
    }

    private static int count(JSONArray contacts, JSONArray groups, String group) {
        int n = 0;
        for (int i = 0; i < contacts.length(); i++) {
            if (under(groups, contacts.optJSONObject(i).optString("group"), group)) {
                n++;
            }
        }
        return n;
    }

    private StubServer.Response list(StubServer.Request r) throws Exception {
        String loginId = r.p("loginId");
        String groupId = r.p("groupId", "");
        String keyword = r.p("keyword", "").trim().toLowerCase();
        synchronized (mServer.store()) {
            JSONObject me = user(loginId);
            if (me == null) {
                return StubServer.Response.json(new JSONObject().put("result", "0").put("desc", "用户不存在").toString());
            }
            JSONObject book = "2".equals(r.p("type"))
                    ? mServer.store().data("contacts").getJSONObject("personal").optJSONObject(me.optString("loginId"))
                    : mServer.store().data("contacts").getJSONObject("enterprise").optJSONObject(me.optString("departmentId"));
            JSONArray groups = book == null ? new JSONArray() : book.getJSONArray("groups");
            JSONArray contacts = book == null ? new JSONArray() : book.getJSONArray("contacts");

            JSONArray groupList = new JSONArray();
            for (int pass = 0; pass < 2; pass++) {
                // the group itself first, then its subgroups
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject g = groups.getJSONObject(i);
                    String id = g.optString("group_id");
                    if (pass == 0 ? id.equals(groupId) : g.optString("parent").equals(groupId)) {
                        groupList.put(new JSONObject().put("group_id", id).put("group_name", g.optString("group_name"))
                                .put("contact_total", String.valueOf(count(contacts, groups, id))));
                    }
                }
            }
            JSONArray contactList = new JSONArray();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject c = contacts.getJSONObject(i);
                JSONObject row = row(c);
                boolean hasWord = keyword.isEmpty() || row.optString("contact_name").toLowerCase().contains(keyword)
                        || row.optString("contact_account").toLowerCase().contains(keyword);
                if (under(groups, c.optString("group"), groupId) && hasWord) {
                    contactList.put(row);
                }
            }
            JSONObject data = new JSONObject().put("group_list", groupList).put("contact_list", contactList);
            return StubServer.Response.json(new JSONObject().put("result", "1").put("desc", "").put("data", data).toString());
        }
    }
}
