/*
 * Stand-in server endpoints of app update, logs, uploads and the other services of lib/base: the app's version file
 * and its APK (built from the version the server holds), and the file service (multipart upload, stored files served
 * back for download and display).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BaseRoutes {

    /** Where the app looks for its version file and APK (CommonConstants.WEB_UPDATE_URL / WEB_UPDATE_APK_URL). */
    static final String UPDATE_PATH = "/tng-boot/app/update/android/yxqyd/";
    static final String UPLOAD_PATH = "/tng-boot/md/efs/v3/common/efs/upload";
    static final String FILE_PATH = "/tng-boot/md/efs/v3/common/efs/file/";

    private BaseRoutes() {
    }

    static void install(StubServer s) {
        s.on("GET", UPDATE_PATH + "version.xml", r -> {
            JsonObject v = section(s).getAsJsonObject("appVersion");
            String apk = LoginRoutes.str(v, "apk");
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<version_info>"
                    + "<VersionCode>" + LoginRoutes.str(v, "versionCode") + "</VersionCode>"
                    + "<VersionName>" + LoginRoutes.str(v, "versionName") + "</VersionName>"
                    + "<VersionDescription>" + LoginRoutes.str(v, "description") + "</VersionDescription>"
                    + "<VersionURL>" + (apk.isEmpty() ? "" : s.url() + UPDATE_PATH + apk) + "</VersionURL>"
                    + "</version_info>\n";
            return new StubServer.Reply(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        });
        s.on("GET", UPDATE_PATH + "yxqyd.apk", r -> new StubServer.Reply(200,
                "application/vnd.android.package-archive", apk(section(s).getAsJsonObject("appVersion"))));
        // The file service: every file part is kept and served at the URL returned (data: the URLs, in order).
        // Same endpoint and reply as the upload of AccountRoutes (issue 6): one of the two goes when both are in.
        s.on("POST", UPLOAD_PATH, r -> {
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, byte[]> part : fileParts(r).entrySet()) {
                String path = FILE_PATH + UUID.randomUUID().toString().replace("-", "") + "/" + part.getKey();
                byte[] bytes = part.getValue();
                s.on("GET", path, get -> new StubServer.Reply(200, "application/octet-stream", bytes));
                JsonObject upload = new JsonObject();
                upload.addProperty("url", s.url() + path);
                upload.addProperty("name", part.getKey());
                upload.addProperty("size", bytes.length);
                s.list("uploads").add(upload);
                urls.add(s.url() + path);
            }
            return urls.size() == 0 ? StubServer.fail(500, "请选择要上传的文件") : StubServer.ok(urls);
        });
    }

    private static JsonObject section(StubServer s) {
        if (!s.state.has("base")) {
            s.state.add("base", new JsonObject());
        }
        return s.state.getAsJsonObject("base");
    }

    /** An APK (a zip archive) of the version the server holds. */
    private static byte[] apk(JsonObject version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.jaldevo.zqtcompany.yxqyd\" versionCode=\""
                    + LoginRoutes.str(version, "versionCode") + "\" versionName=\""
                    + LoginRoutes.str(version, "versionName") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The file parts of a multipart/form-data body: file name to bytes. */
    private static Map<String, byte[]> fileParts(StubServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (name.find() && !name.group(1).isEmpty()) {
                String content = part.substring(headerEnd + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                parts.put(fileName.replaceAll(".*[/\\\\]", ""), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }
}
