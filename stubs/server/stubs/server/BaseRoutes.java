/*
 * Stand-in server endpoints of app update, logs, uploads and the other services of lib/base: the app's version file
 * and its APK, both built from the version the server holds. (The usage log is in LoginRoutes, the file service's
 * upload in AccountRoutes.)
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BaseRoutes {

    /** Where the app looks for its version file and APK (CommonConstants.WEB_UPDATE_URL / WEB_UPDATE_APK_URL). */
    static final String UPDATE_PATH = "/tng-boot/app/update/android/yxqyd/";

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
    }

    private static JsonObject section(StubServer s) {
        return s.state.getAsJsonObject("base");
    }

    /** An APK (a zip archive) of the version the server holds. */
    private static byte[] apk(JsonObject version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The archive holds only a plain-text manifest, so Android will not install it, unlike
            // a real APK, which the package installer accepts only with a compiled binary
            // AndroidManifest.xml and an APK signature.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.jaldevo.zqtcompany.yxqyd\" versionCode=\""
                    + LoginRoutes.str(version, "versionCode") + "\" versionName=\""
                    + LoginRoutes.str(version, "versionName") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
