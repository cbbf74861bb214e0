/*
 * Part of the stand-in OA back-end (see StubServer): the schedules (日程) of the platform's HTTP/JSON
 * calls clandar_list, clandar_detail, clandar_create, clandar_upate and clandar_delete. Each
 * schedule belongs to one user of data/platform.json; the schedules come from data/calendar.json
 * and change in memory. The list filters by date and keyword and pages; answers are
 * {"result":"1"|"0","desc":...,"data":...} with "page_count" on the list.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Calendar {

    private final StubServer mServer;

    private Calendar(StubServer s) {
        mServer = s;
    }

    static void register(StubServer s) {
        Calendar c = new Calendar(s);
        s.path("/platform/calendar/list", c::list);
        s.path("/platform/calendar/detail", c::detail);
        s.path("/platform/calendar/create", c::create);
        s.path("/platform/calendar/update", c::update);
        s.path("/platform/calendar/delete", c::delete);
    }

    private JSONObject data() {
        return mServer.store().data("calendar");
    }

    private JSONArray schedules() throws JSONException {
        return data().getJSONArray("schedules");
    }

    private boolean isUser(String loginId) {
        JSONArray users = mServer.store().data("platform").optJSONArray("users");
        for (int i = 0; loginId != null && users != null && i < users.length(); i++) {
            if (loginId.equalsIgnoreCase(users.optJSONObject(i).optString("loginId"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject find(String scheduleId) throws JSONException {
        JSONArray all = schedules();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("schedule_id").equals(scheduleId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static StubServer.Response answer(boolean ok, String desc, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("result", ok ? "1" : "0").put("desc", desc);
        if (data != null) {
            o.put("data", data);
        }
        return StubServer.Response.json(o.toString());
    }

    /** What the app reads: the time "start至end" for a timed schedule, the date for an all-day one. */
    private static JSONObject view(JSONObject s) throws JSONException {
        boolean allDay = "1".equals(s.optString("is_allday"));
        return new JSONObject()
                .put("schedule_id", s.optString("schedule_id"))
                .put("schedule_title", s.optString("schedule_title"))
                .put("schedule_time", allDay ? s.optString("start") : s.optString("start") + "至" + s.optString("end"))
                .put("is_allday", allDay ? "1" : "0")
                .put("address", s.optString("address"))
                .put("remind", s.optString("remind"))
                .put("desc", s.optString("desc"));
    }

    private static Date parse(String text, String pattern) {
        ParsePosition pos = new ParsePosition(0);
        Date d = new SimpleDateFormat(pattern).parse(text, pos);
        return d != null && pos.getIndex() == text.length() ? d : null;
    }

    /** Checks and fills the fields of a create or update; null when they hold, else the message. */
    private static String fill(JSONObject s, StubServer.Request r) throws JSONException {
        String title = r.p("title", "").trim();
        boolean allDay = "1".equals(r.p("allDay"));
        String start = r.p("startTime", "").trim();
        String end = r.p("endTime", "").trim();
        if (title.isEmpty()) {
            return "日程主题不能为空";
        }
        if (allDay ? parse(start, "yyyy-MM-dd") == null
                : parse(start, "yyyy-MM-dd HH:mm") == null || parse(end, "yyyy-MM-dd HH:mm") == null) {
            return "日程时间格式不正确";
        }
        if (!allDay && start.compareTo(end) >= 0) {
            return "结束时间必须晚于开始时间";
        }
        s.put("schedule_title", title).put("is_allday", allDay ? "1" : "0").put("start", start)
                .put("end", allDay ? "" : end).put("address", r.p("address", ""))
                .put("remind", r.any("remind", "remindTime") == null ? "" : r.any("remind", "remindTime"))
                .put("desc", r.p("desc", ""));
        return null;
    }

    /** page, pageSize, userName, date (yyyy-MM-dd, "" for all), keyword (title, address or content). */
    private StubServer.Response list(StubServer.Request r) throws Exception {
        String user = r.p("userName");
        String date = r.p("date", "").trim();
        String keyword = r.p("keyword", "").trim();
        int page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        int size = Math.max(1, Integer.parseInt(r.p("pageSize", "10")));
        synchronized (mServer.store()) {
            if (!isUser(user)) {
                return answer(false, "用户不存在", null);
            }
            List<JSONObject> found = new ArrayList<JSONObject>();
            JSONArray all = schedules();
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                String start = s.optString("start");
                String end = s.optString("end").isEmpty() ? start : s.optString("end");
                boolean onDate = date.isEmpty()
                        || (start.substring(0, 10).compareTo(date) <= 0 && end.substring(0, 10).compareTo(date) >= 0);
                boolean hasWord = keyword.isEmpty() || s.optString("schedule_title").contains(keyword)
                        || s.optString("address").contains(keyword) || s.optString("desc").contains(keyword);
                if (user.equalsIgnoreCase(s.optString("owner")) && onDate && hasWord) {
                    found.add(s);
                }
            }
            found.sort((a, b) -> a.optString("start").compareTo(b.optString("start")));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                out.put(view(found.get(i)));
            }
            return StubServer.Response.json(new JSONObject().put("result", "1").put("desc", "")
                    .put("page_count", (found.size() + size - 1) / size).put("data", out).toString());
        }
    }

    private StubServer.Response detail(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject s = find(r.p("scheduleId", ""));
            return s == null ? answer(false, "日程不存在", null) : answer(true, "", view(s));
        }
    }

    private StubServer.Response create(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            String user = r.p("userName");
            if (!isUser(user)) {
                return answer(false, "用户不存在", null);
            }
            JSONObject s = new JSONObject();
            String failure = fill(s, r);
            if (failure != null) {
                return answer(false, failure, null);
            }
            int id = data().optInt("nextId", 1);
            data().put("nextId", id + 1);
            schedules().put(s.put("schedule_id", String.valueOf(id)).put("owner", user));
            return answer(true, "新增日程成功", null);
        }
    }

    private StubServer.Response update(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONObject s = find(r.p("scheduleId", ""));
            if (s == null || !s.optString("owner").equalsIgnoreCase(r.p("userName", ""))) {
                return answer(false, "日程不存在", null);
            }
            JSONObject changed = new JSONObject(s.toString());
            String failure = fill(changed, r);
            if (failure != null) {
                return answer(false, failure, null);
            }
            for (String key : new String[] { "schedule_title", "is_allday", "start", "end", "address", "remind", "desc" }) {
                s.put(key, changed.get(key));
            }
            return answer(true, "更新日程成功", null);
        }
    }

    private StubServer.Response delete(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            JSONArray all = schedules();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("schedule_id").equals(r.p("scheduleId", ""))) {
                    all.remove(i);
                    return answer(true, "删除成功", null);
                }
            }
            return answer(false, "日程不存在", null);
        }
    }
}
