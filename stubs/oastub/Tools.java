/*
 * Part of the stand-in OA back-end (see StubServer): the platform's settings and tools calls
 * that the start's Platform class does not serve: the skin list and the skin
 * images, the help page, the feedback picture upload and the feedback save, and the network speed
 * test's download and upload sink. Skins, the help text and the size of the speed-test download
 * come from data/tools.json; stored pictures, feedback and received uploads are kept there in
 * memory. The first two skins have no file: the app shows its own pictures (bg3, bg22) for them.
 */
package oastub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tools {

    private static final String SKIN_SUFFIX = "/1920x1080/pf.png";

    private final StubServer mServer;

    private Tools(StubServer s) {
        mServer = s;
    }

    static void register(StubServer s) {
        Tools t = new Tools(s);
        s.path("/platform/skinList", t::skinList);
        s.path("/platform/skin/", t::skinImage);
        s.path("/platform/helper", t::helper);
        s.path("/platform/uploadPicture", t::uploadPicture);
        s.path("/platform/picture/", t::picture);
        s.path("/platform/saveSuggestion", t::saveSuggestion);
        s.path("/speed/download", t::speedDownload);
        s.path("/speed/upload", t::speedUpload);
    }

    private JSONObject data() {
        return mServer.store().data("tools");
    }

    /** The feedback saved so far, oldest first (each with the form fields the app sent). */
    public static JSONArray suggestions(StubServer s) throws JSONException {
        synchronized (s.store()) {
            return new JSONArray(s.store().data("tools").getJSONArray("suggestions").toString());
        }
    }

    /** The sizes in bytes of the speed-test uploads received so far. */
    public static JSONArray speedUploads(StubServer s) throws JSONException {
        synchronized (s.store()) {
            return new JSONArray(s.store().data("tools").getJSONArray("speedUploads").toString());
        }
    }

    /** skinList?requestJson=3DES({"deptName":..}) → parse2Data: data[]{imgDesc} (the app adds the size suffix). */
    private StubServer.Response skinList(StubServer.Request r) throws Exception {
        String deptName;
        try {
            deptName = new JSONObject(Platform.decrypt(r.p("requestJson", ""))).optString("deptName");
        } catch (Exception e) {
            return StubServer.Response.json(new JSONObject().put("code", 1).put("desc", "请求参数错误").toString());
        }
        JSONArray out = new JSONArray();
        synchronized (mServer.store()) {
            boolean known = false;
            JSONArray units = mServer.store().data("platform").getJSONArray("units");
            for (int i = 0; i < units.length(); i++) {
                known |= deptName.equals(units.getJSONObject(i).optString("departmentName"));
            }
            if (!known) {
                return StubServer.Response.json(new JSONObject().put("code", 1).put("desc", "单位不存在").toString());
            }
            JSONArray skins = data().getJSONArray("skins");
            for (int i = 0; i < skins.length(); i++) {
                out.put(new JSONObject().put("imgDesc",
                        mServer.base() + "/platform/skin/" + skins.getJSONObject(i).optString("name")));
            }
        }
        return StubServer.Response.json(new JSONObject().put("code", 0).put("desc", "成功").put("data", out).toString());
    }

    /** /platform/skin/NAME/1920x1080/pf.png → the skin's image. */
    private StubServer.Response skinImage(StubServer.Request r) throws Exception {
        String rest = r.path.substring("/platform/skin/".length());
        String name = rest.endsWith(SKIN_SUFFIX) ? rest.substring(0, rest.length() - SKIN_SUFFIX.length()) : rest;
        String file = null;
        synchronized (mServer.store()) {
            JSONArray skins = data().getJSONArray("skins");
            for (int i = 0; i < skins.length(); i++) {
                if (name.equals(skins.getJSONObject(i).optString("name"))) {
                    file = skins.getJSONObject(i).optString("file", null);
                }
            }
        }
        if (file == null) {
            return StubServer.Response.text(404, "not found: " + r.path);
        }
        try (InputStream in = Tools.class.getClassLoader().getResourceAsStream("oastub/data/" + file)) {
            return in == null ? StubServer.Response.text(404, "not found: " + r.path)
                    : Downloads.file(r, StubServer.readAll(in), file, "image/png");
        }
    }

    /** The help page (HTML). */
    private StubServer.Response helper(StubServer.Request r) {
        synchronized (mServer.store()) {
            return StubServer.Response.html(data().optString("help"));
        }
    }

    /**
     * uploadPicture: multipart form with the feedback fields and each picture under "filedata" →
     * the stored pictures' addresses as plain text, joined by commas, or 0 when no picture came.
     */
    @SuppressWarnings("unchecked")
    private StubServer.Response uploadPicture(StubServer.Request r) throws Exception {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        List<Object[]> pictures = new ArrayList<Object[]>();
        if (b >= 0) {
            Map<String, Object> parts = multipart(r.body, type.substring(b + "boundary=".length()).trim());
            Object f = parts.get("filedata");
            if (f instanceof List) {
                for (Object[] file : (List<Object[]>) f) {
                    if (((byte[]) file[1]).length > 0) {
                        pictures.add(file);
                    }
                }
            }
        }
        if (pictures.isEmpty()) {
            return StubServer.Response.text(200, "0");
        }
        StringBuilder urls = new StringBuilder();
        synchronized (mServer.store()) {
            JSONArray stored = data().getJSONArray("pictures");
            for (Object[] picture : pictures) {
                String id = "P" + (stored.length() + 1);
                stored.put(new JSONObject().put("id", id).put("name", picture[0])
                        .put("data", Base64.getEncoder().encodeToString((byte[]) picture[1])));
                urls.append(urls.length() == 0 ? "" : ",").append(mServer.base()).append("/platform/picture/").append(id);
            }
        }
        return StubServer.Response.text(200, urls.toString());
    }

    /** /platform/picture/ID → a stored picture. */
    private StubServer.Response picture(StubServer.Request r) throws Exception {
        String id = r.path.substring("/platform/picture/".length());
        synchronized (mServer.store()) {
            JSONArray pictures = data().getJSONArray("pictures");
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject p = pictures.getJSONObject(i);
                if (id.equals(p.optString("id"))) {
                    return Downloads.file(r, Base64.getDecoder().decode(p.optString("data")), p.optString("name"),
                            "application/octet-stream");
                }
            }
        }
        return StubServer.Response.text(404, "not found: " + r.path);
    }

    /**
     * Splits a multipart body: each field's text by its name; the file parts of a name as a list of
     * {file name, bytes}.
     */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> out = new HashMap<String, Object>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attribute(headers, "name");
                String file = attribute(headers, "filename");
                if (name != null) {
                    if (file != null) {
                        @SuppressWarnings("unchecked")
                        List<Object[]> files = (List<Object[]>) out.computeIfAbsent(name, k -> new ArrayList<Object[]>());
                        files.add(new Object[] { file, content });
                    } else {
                        out.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
        return out;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** saveSuggestion (form: userName, DepartmentName, MobileNo, Title, Content, LoginID, ..., PicUrl). */
    private StubServer.Response saveSuggestion(StubServer.Request r) throws Exception {
        JSONObject result = new JSONObject();
        if (r.p("Title", "").trim().isEmpty() || r.p("Content", "").trim().isEmpty()
                || OaV3.user(mServer, r.p("LoginID")) == null) {
            return StubServer.Response.json(result.put("result", "0").put("desc", "反馈内容不完整").toString());
        }
        JSONObject entry = new JSONObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            entry.put(e.getKey(), e.getValue());
        }
        synchronized (mServer.store()) {
            data().getJSONArray("suggestions").put(entry);
        }
        return StubServer.Response.json(result.put("result", "1").put("desc", "提交成功").toString());
    }

    /** The speed test's download: speedDownloadBytes bytes (at least 1 MiB). */
    private StubServer.Response speedDownload(StubServer.Request r) throws Exception {
        int size;
        synchronized (mServer.store()) {
            size = Math.max(1024 * 1024, data().optInt("speedDownloadBytes"));
        }
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) '0');
        return Downloads.file(r, bytes, "speed.dat", "application/octet-stream");
    }

    /** The speed test's upload sink: reads the whole body and keeps its size. */
    private StubServer.Response speedUpload(StubServer.Request r) throws Exception {
        synchronized (mServer.store()) {
            data().getJSONArray("speedUploads").put(r.body.length);
        }
        return StubServer.Response.text(200, "1");
    }
}
