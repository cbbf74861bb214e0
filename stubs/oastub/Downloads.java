/*
 * Part of the stand-in OA back-end (see StubServer): raw downloads of the start: the
 * app's update package of the current version (data/platform.json "version") and the units'
 * images from the data folder. file(...) streams bytes as the app's download code reads them:
 * Content-Length, the file name in Content-Disposition, and a Range request answered with 206.
 */
package oastub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Downloads {

    private Downloads() {
    }

    static void register(StubServer s) {
        s.path("/download/zjoa.apk", r -> {
            String version;
            synchronized (s.store()) {
                version = s.store().data("platform").getJSONObject("version").optString("versionNum");
            }
            return file(r, appPackage(version), "zjoa.apk", "application/vnd.android.package-archive");
        });
        s.path("/platform/img/", r -> {
            String name = r.path.substring("/platform/img/".length());
            if (name.isEmpty() || name.contains("/") || name.contains("..")) {
                return StubServer.Response.text(404, "not found: " + r.path);
            }
            try (InputStream in = Downloads.class.getClassLoader().getResourceAsStream("oastub/data/" + name)) {
                return in == null ? StubServer.Response.text(404, "not found: " + r.path)
                        : file(r, StubServer.readAll(in), name, name.endsWith(".png") ? "image/png" : "image/jpeg");
            }
        });
    }

    /**
     * The update package of that version: a zip archive with its manifest and version file. Its
     * entries carry a fixed time, so each download of one version gives the same bytes.
     */
    static byte[] appPackage(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(entry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nImplementation-Title: cn.com.do1.zjoa\r\n"
                    + "Implementation-Version: " + version + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(entry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1704067200000L); // 2024-01-01
        return e;
    }

    /** The bytes as a download; "Range: bytes=N-" gives 206 with the rest from N. */
    public static StubServer.Response file(StubServer.Request r, byte[] data, String name, String type)
            throws IOException {
        int from = 0;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-')).trim();
            from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), data.length);
        }
        StubServer.Response resp = StubServer.Response.bytes(type, Arrays.copyOfRange(data, from, data.length));
        if (range != null) {
            resp.status = 206;
            resp.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        resp.headers.put("Accept-Ranges", "bytes");
        resp.headers.put("Content-Length-Circa", String.valueOf(data.length));
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(name, "UTF-8") + "\"");
        return resp;
    }
}
