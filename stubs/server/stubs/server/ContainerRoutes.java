/*
 * Stand-in server endpoints of the H5 container, its JS APIs and bundles: the list of H5 bundles with their versions
 * and the bundles themselves, real zips made from the small page under stubs/server/h5/; a file store that the pages
 * upload to (service.file.upload) and download from (service.file.download); the users' marks of articles.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ContainerRoutes {

    /** Where the bundles are downloaded from (the app puts its download host in front of this path). */
    private static final String ZIP_PATH = "/tng-boot/biz/eversion/file";

    /** Where the pages' files are uploaded to and downloaded from. */
    private static final String FILE_PATH = "/tng-boot/biz/file/";

    private ContainerRoutes() {
    }

    static void install(StubServer s) {
        // The bundle list: {"<bundle>": {"version": .., "zipURL": ..}, ...} (a bare object: the app reads its keys).
        s.on("GET", "/tng-boot/biz/eversion/load/com/yxzqt", r -> {
            JsonObject list = new JsonObject();
            for (JsonElement element : bundles(s)) {
                JsonObject bundle = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("version", bundle.get("version").getAsString());
                item.addProperty("zipURL", ZIP_PATH + "?name=" + bundle.get("name").getAsString()
                        + "&version=" + bundle.get("version").getAsString());
                list.add(bundle.get("name").getAsString(), item);
            }
            return new StubServer.Reply(200, "application/json;charset=UTF-8",
                    list.toString().getBytes(StandardCharsets.UTF_8));
        });
        // A listed bundle's zip, in the version the list gives now.
        s.on("GET", ZIP_PATH, r -> {
            for (JsonElement element : bundles(s)) {
                JsonObject bundle = element.getAsJsonObject();
                if (bundle.get("name").getAsString().equals(r.param("name"))
                        && bundle.get("version").getAsString().equals(r.param("version"))) {
                    return new StubServer.Reply(200, "application/zip", zip(bundle));
                }
            }
            return new StubServer.Reply(404, "application/json;charset=UTF-8",
                    StubServer.GSON.toJson(StubServer.fail(404, "没有该文件")).getBytes(StandardCharsets.UTF_8));
        });
        // A page's file upload (multipart: file, filename, apiKey and the page's params) -> {id, name, url}.
        s.on("POST", FILE_PATH + "upload", r -> {
            if (s.userOf(r) == null) {
                return StubServer.fail(401, "登录已过期");
            }
            JsonObject part = filePart(r);
            if (part == null) {
                return StubServer.fail(500, "没有上传文件");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            part.addProperty("id", id);
            part.addProperty("url", s.url() + FILE_PATH + "download?id=" + id);
            files(s).add(part);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"id", "name", "url"}) {
                data.add(key, part.get(key));
            }
            return StubServer.ok(data);
        });
        // A page's mark of an article for the user (service.share.star / favorite): the body joins the user's marks.
        s.on("POST", "/tng-boot/md/emsg/v3/company/user/mark3", r -> {
            if (s.userOf(r) == null) {
                return StubServer.fail(401, "登录已过期");
            }
            JsonObject mark = r.json();
            mark.addProperty("userId", r.param("userId"));
            mark.addProperty("category", r.param("category"));
            JsonObject container = s.state.getAsJsonObject("container");
            if (!container.has("marks")) {
                container.add("marks", new JsonArray());
            }
            container.getAsJsonArray("marks").add(mark);
            JsonObject rsp = StubServer.ok(true);
            rsp.addProperty("msg", "收藏成功");
            return rsp;
        });
        // An uploaded file's bytes.
        s.on("GET", FILE_PATH + "download", r -> {
            JsonObject file = null;
            for (JsonElement element : files(s)) {
                if (element.getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                    file = element.getAsJsonObject();
                }
            }
            if (file == null) {
                return new StubServer.Reply(404, "application/json;charset=UTF-8",
                        StubServer.GSON.toJson(StubServer.fail(404, "没有该文件")).getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.Reply(200, "application/octet-stream",
                    Base64.getDecoder().decode(file.get("content").getAsString()));
        });
    }

    /** The multipart body's part "file": {name, content (base64)}, or null. */
    private static JsonObject filePart(StubServer.Request r) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, end);
            String name = head.contains("filename=\"")
                    ? head.substring(head.indexOf("filename=\"") + 10, head.indexOf('"', head.indexOf("filename=\"") + 10))
                    : "file";
            String content = part.substring(end + 4, part.length() - 2);
            JsonObject file = new JsonObject();
            file.addProperty("name", new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            file.addProperty("content", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
            return file;
        }
        return null;
    }

    /** The files the pages uploaded (kept in the container section of the state). */
    private static JsonArray files(StubServer s) {
        JsonObject container = s.state.getAsJsonObject("container");
        if (!container.has("files")) {
            container.add("files", new JsonArray());
        }
        return container.getAsJsonArray("files");
    }

    private static Iterable<JsonElement> bundles(StubServer s) {
        JsonObject container = s.state.getAsJsonObject("container");
        return container.has("bundles") ? container.getAsJsonArray("bundles") : new JsonArray();
    }

    /** The bundle's zip: the files of its page under "<bundle>/", as the app unzips it to <files>/<bundle>/<bundle>/. */
    static byte[] zip(JsonObject bundle) throws Exception {
        String name = bundle.get("name").getAsString();
        String page = bundle.get("page").getAsString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement file : bundle.getAsJsonArray("files")) {
                try (InputStream in = ContainerRoutes.class.getResourceAsStream("/h5/" + page + "/" + file.getAsString())) {
                    zip.putNextEntry(new ZipEntry(name + "/" + file.getAsString()));
                    zip.write(in.readAllBytes());
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}
