/*
 * Stand-in server endpoints of the Dist apps (the apps built on BaseDistApplication): the list of an app's H5
 * bundles with their versions and the bundles themselves (real zips of the small page under stubs/server/h5/), the
 * app's own update (its version file and its package), the pages' settings and the one-time user codes the pages
 * ask for (device.base.jsUrl, code, encode).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class DistRoutes {

    /** An app's bundle list (query appCode); the Dist host's DIST_UPDATE_URL. */
    static final String BUNDLE_LIST = "/tng-boot/biz/eversion/dist/list";

    private static final String BUNDLE_FILE = "/tng-boot/biz/eversion/dist/file";

    /** Where an app's version file and package are, as <this>/<appCode>/version.xml and <appCode>.apk. */
    private static final String APP_UPDATE = "/tng-boot/app/update/android/";

    /** The pages' settings; the Dist host's SPZF_JSBRIDGE_URL. */
    static final String JS_CONFIG = "/AGCS_zqc/v3_1/msgpoly/open/sys/config";

    private DistRoutes() {
    }

    static void install(StubServer s) {
        // {"data":[{"packageKey","version","fileUrl","des","appVersion"}, ...]}: the bundles of the app asked for.
        s.on("GET", BUNDLE_LIST, r -> {
            String appCode = r.param("appCode");
            JsonArray list = new JsonArray();
            for (JsonElement element : bundles(s)) {
                JsonObject bundle = element.getAsJsonObject();
                if (!bundle.get("appCode").getAsString().equals(appCode)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"packageKey", "version", "des", "appVersion"}) {
                    item.add(key, bundle.get(key));
                }
                item.addProperty("fileUrl", s.url() + BUNDLE_FILE + "?appCode=" + appCode + "&packageKey="
                        + bundle.get("packageKey").getAsString() + "&version=" + bundle.get("version").getAsString());
                list.add(item);
            }
            return list.size() == 0 ? StubServer.fail(404, "没有该应用") : StubServer.ok(list);
        });
        // A listed bundle's zip in the version the list gives now: its page under "<dir>/", as the app unzips it
        // to <files>/<dir>/<dir>/ (the main bundle's dir is "dist").
        s.on("GET", BUNDLE_FILE, r -> {
            for (JsonElement element : bundles(s)) {
                JsonObject bundle = element.getAsJsonObject();
                if (bundle.get("appCode").getAsString().equals(r.param("appCode"))
                        && bundle.get("packageKey").getAsString().equals(r.param("packageKey"))
                        && bundle.get("version").getAsString().equals(r.param("version"))) {
                    JsonObject files = new JsonObject();
                    files.add("name", bundle.get("dir"));
                    files.add("page", bundle.get("page"));
                    files.add("files", bundle.get("files"));
                    return new StubServer.Reply(200, "application/zip", ContainerRoutes.zip(files));
                }
            }
            return error(404, "没有该文件");
        });
        s.on("GET", JS_CONFIG, r -> StubServer.ok(dist(s).getAsJsonObject("jsConfig")));
        // A one-time code standing for the signed-in user (Authorization: Bearer) towards a client.
        s.on("GET", "/v3/user/code/enc", r -> {
            String user = s.userOf(r);
            if (user == null) {
                return error(401, "登录已过期，请重新登录");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes(s).addProperty(code, r.param("clientId") + "/" + user);
            return StubServer.ok(code);
        });
        // The user a code stands for, once, to the client it was made for.
        s.on("GET", "/v3/user/code/dec", r -> {
            JsonElement entry = codes(s).remove(String.valueOf(r.param("code")));
            String prefix = r.param("clientId") + "/";
            if (entry == null || !entry.getAsString().startsWith(prefix)) {
                return error(400, "code无效");
            }
            return StubServer.ok(entry.getAsString().substring(prefix.length()));
        });
        for (JsonElement element : apps(s)) {
            String appCode = element.getAsJsonObject().get("appCode").getAsString();
            // The app's latest version: <version_info> with VersionCode, VersionName, VersionDescription, VersionURL.
            s.on("GET", APP_UPDATE + appCode + "/version.xml", r -> {
                JsonObject app = app(s, appCode);
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version_info>"
                        + "<VersionCode>" + app.get("versionCode").getAsInt() + "</VersionCode>"
                        + "<VersionName>" + app.get("versionName").getAsString() + "</VersionName>"
                        + "<VersionDescription>" + app.get("description").getAsString() + "</VersionDescription>"
                        + "<VersionURL>" + s.url() + APP_UPDATE + appCode + "/" + appCode + ".apk</VersionURL>"
                        + "</version_info>";
                return new StubServer.Reply(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            });
            // The app's package in that version (a zip whose one entry names the app and its version).
            s.on("GET", APP_UPDATE + appCode + "/" + appCode + ".apk", r -> {
                JsonObject app = app(s, appCode);
                // The package is a zip with one version.txt entry and no AndroidManifest.xml or
                // code, so Android's installer would refuse it, although the reply's content type
                // names an Android package.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write((appCode + " " + app.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return new StubServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
            });
        }
    }

    /** An error with its HTTP status (the authorization service answers so). */
    private static StubServer.Reply error(int status, String msg) {
        return new StubServer.Reply(status, "application/json;charset=UTF-8",
                StubServer.GSON.toJson(StubServer.fail(status, msg)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject dist(StubServer s) {
        return s.state.getAsJsonObject("dist");
    }

    private static JsonObject codes(StubServer s) {
        if (!dist(s).has("codes")) {
            dist(s).add("codes", new JsonObject());
        }
        return dist(s).getAsJsonObject("codes");
    }

    private static JsonArray bundles(StubServer s) {
        return dist(s).has("bundles") ? dist(s).getAsJsonArray("bundles") : new JsonArray();
    }

    private static JsonArray apps(StubServer s) {
        return dist(s).has("apps") ? dist(s).getAsJsonArray("apps") : new JsonArray();
    }

    private static JsonObject app(StubServer s, String appCode) {
        for (JsonElement element : apps(s)) {
            if (element.getAsJsonObject().get("appCode").getAsString().equals(appCode)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no app " + appCode);
    }
}
