/*
 * Stand-in server endpoints of settings and personal information: the edits of the user's profile (avatar, name,
 * email, QQ / WeChat, sex, company logo; SquareRoutes reads the profile, AccountRoutes takes the pictures' upload),
 * password check and change, phone change, favourites (filters, paged list, active check, delete) and the push
 * sign-out that forgets the device.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static stubs.server.LoginRoutes.smsOk;
import static stubs.server.LoginRoutes.str;

final class SettingRoutes {

    /** Base of the gateway's message-centre service (BASE_URL). */
    private static final String B1 = "/tng-boot/md/emsg/";
    private static final String[] PROFILE_EDITS = {"avatar", "realname", "email", "qq", "weixin", "sex"};

    private SettingRoutes() {
    }

    static void install(StubServer s) {
        s.on("POST", "/tng-boot/md/eorg/user/editUser", r -> {
            JsonObject user = s.find("users", "userId", s.userOf(r));
            if (user == null) {
                return invalidToken();
            }
            JsonObject body = r.json();
            if (!str(body, "userId").isEmpty() && !str(body, "userId").equals(str(user, "userId"))) {
                return StubServer.fail(500, "无权修改其他用户的信息");
            }
            if (body.has("companyLogo")) {
                JsonObject company = s.find("companies", "comId", str(body, "baseId"));
                if (company == null || !"1".equals(memberAdmin(s, str(user, "userId"), str(company, "id")))) {
                    return StubServer.fail(500, "只有企业管理员可以修改企业信息");
                }
                company.addProperty("logo", str(body, "companyLogo"));
            }
            for (String field : PROFILE_EDITS) {
                if (body.has(field)) {
                    user.addProperty(field, str(body, field));
                }
            }
            return StubServer.ok(profile(s, user, str(body, "baseId")));
        });

        // Password and phone number.
        s.on("GET", "/tng-boot/biz/com/v2/com/new_audit/check/original/password", r -> {
            JsonObject user = s.find("users", "userId", r.param("userId"));
            return user != null && str(user, "password").equals(r.param("password"))
                    ? StubServer.ok("true") : StubServer.fail(500, "密码错误，请重新输入");
        });
        s.on("POST", "/tng-boot/biz/com/v2/com/new_audit/user/register/phone", r ->
                s.find("users", "phone", r.param("phone")) != null ? StubServer.fail(500, "该手机号已注册")
                        : StubServer.ok("true"));
        s.on("POST", "/tng-boot/biz/com/v2/com/new_audit/reset/phone", r -> {
            JsonObject body = r.json();
            JsonObject user = s.find("users", "userId", str(body, "userId"));
            String phone = str(body, "phone");
            if (user == null || !str(user, "password").equals(str(body, "password"))) {
                return StubServer.fail(500, "密码错误，请重新输入");
            }
            JsonObject owner = s.find("users", "phone", phone);
            if (owner != null && owner != user) {
                return StubServer.fail(500, "该手机号已注册");
            }
            if (!smsOk(s, phone, str(body, "smsCode"))) {
                return StubServer.fail(500, "验证码错误，请重新输入");
            }
            s.smsCodes.remove(phone);
            user.addProperty("phone", phone);
            return StubServer.ok("修改成功");
        });
        s.on("POST", "/tng-boot/biz/com/v3/company/user/changepassword", r -> {
            JsonObject body = r.json();
            JsonObject user = s.find("users", "userId", r.param("userId"));
            if (user == null) {
                return StubServer.fail(500, "用户不存在");
            }
            if (!str(user, "password").equals(str(body, "oldPassword"))) {
                return StubServer.fail(500, "原密码错误");
            }
            user.addProperty("password", str(body, "newPassword"));
            return StubServer.ok("修改成功");
        });

        // Favourites of the signed-in user.
        s.on("GET", B1 + "v3/company/user/markCategory3", r -> {
            if (s.userOf(r) == null) {
                return invalidToken();
            }
            JsonArray result = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject favorite : favorites(s, r.param("userId"), null)) {
                String category = str(favorite, "category");
                JsonObject type = find(setting(s).getAsJsonArray("categories"), "category", category);
                if (!seen.contains(category) && type != null) {
                    seen.add(category);
                    result.add(type);
                }
            }
            return StubServer.ok(result);
        });
        s.on("GET", B1 + "v3/company/user/markSource3", r -> {
            if (s.userOf(r) == null) {
                return invalidToken();
            }
            JsonArray result = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject favorite : favorites(s, r.param("userId"), r.param("baseId"))) {
                if (!seen.contains(str(favorite, "clientId"))) {
                    seen.add(str(favorite, "clientId"));
                    JsonObject source = new JsonObject();
                    source.addProperty("source", str(favorite, "source"));
                    source.addProperty("clientId", str(favorite, "clientId"));
                    result.add(source);
                }
            }
            return StubServer.ok(result);
        });
        s.on("GET", B1 + "v3/company/user/conditionalMark3", r -> {
            if (s.userOf(r) == null) {
                return invalidToken();
            }
            String category = nz(r.param("category"));
            String clientId = nz(r.param("clientId"));
            String keyName = nz(r.param("keyName"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject favorite : favorites(s, r.param("userId"), r.param("baseId"))) {
                if ((category.isEmpty() || category.equals(str(favorite, "category")))
                        && (clientId.isEmpty() || clientId.equals(str(favorite, "clientId")))
                        && str(favorite, "title").contains(keyName)) {
                    rows.add(favorite);
                }
            }
            int size = Math.max(1, num(r.param("pageSize"), 10));
            int page = Math.max(1, num(r.param("pageNum"), 1));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                JsonObject item = rows.get(i).deepCopy();
                item.addProperty("detailUrl", s.url() + str(item, "detailPath"));
                item.remove("detailPath");
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("itemList", items);
            data.addProperty("recordCount", rows.size());
            data.addProperty("curPage", page);
            data.addProperty("pageCount", (rows.size() + size - 1) / size);
            return StubServer.ok(data);
        });
        s.on("GET", B1 + "v3/company/user/mark/isActive", r -> {
            if (s.userOf(r) == null) {
                return invalidToken();
            }
            JsonObject favorite = find(setting(s).getAsJsonArray("favorites"), "id", r.param("id"));
            return favorite != null && str(favorite, "category").equals(r.param("category"))
                    && favorite.get("active").getAsBoolean() ? StubServer.ok("true")
                    : StubServer.fail(500, "该内容已失效");
        });
        s.on("DELETE", B1 + "v3/company/user/mark2", r -> {
            String userId = s.userOf(r);
            if (userId == null) {
                return invalidToken();
            }
            for (Iterator<JsonElement> it = setting(s).getAsJsonArray("favorites").iterator(); it.hasNext(); ) {
                JsonObject favorite = it.next().getAsJsonObject();
                if (str(favorite, "id").equals(r.param("id")) && str(favorite, "userId").equals(userId)) {
                    it.remove();
                    return StubServer.ok("取消收藏成功");
                }
            }
            return StubServer.fail(500, "收藏不存在");
        });

        // Sign-out: the device no longer gets the user's pushes.
        s.on("POST", B1 + "v3_1/msgcenter/push/logout/android", r -> {
            JsonObject body = r.json();
            int removed = 0;
            for (Iterator<JsonElement> it = setting(s).getAsJsonArray("devices").iterator(); it.hasNext(); ) {
                JsonObject device = it.next().getAsJsonObject();
                if (str(device, "userid").equals(str(body, "userid"))
                        && str(device, "devicetoken").equals(str(body, "devicetoken"))
                        && str(device, "appcode").equals(str(body, "appcode"))) {
                    it.remove();
                    removed++;
                }
            }
            return StubServer.ok(String.valueOf(removed));
        });
    }

    /** The user as the app's UserDetails (editUser's reply), with the company of baseId (else the first one). */
    private static JsonObject profile(StubServer s, JsonObject user, String baseId) {
        JsonObject details = new JsonObject();
        for (String field : new String[]{"userId", "userName", "realname", "phone", "email", "avatar", "idCard"}) {
            details.addProperty(field, str(user, field));
        }
        for (JsonElement element : LoginRoutes.companiesOf(s, str(user, "userId"))) {
            JsonObject company = element.getAsJsonObject();
            if (baseId == null || baseId.isEmpty() || baseId.equals(str(company, "comId"))) {
                details.addProperty("baseId", str(company, "comId"));
                details.addProperty("companyId", str(company, "id"));
                details.addProperty("companyName", str(company, "companyName"));
                details.addProperty("companyLogo", str(company, "logo"));
                details.addProperty("isMasterAdmin", str(company, "isMasterAdmin"));
                break;
            }
        }
        return details;
    }

    private static String memberAdmin(StubServer s, String userId, String companyId) {
        for (JsonElement element : s.list("members")) {
            JsonObject member = element.getAsJsonObject();
            if (str(member, "userId").equals(userId) && str(member, "companyId").equals(companyId)) {
                return str(member, "isMasterAdmin");
            }
        }
        return null;
    }

    /** The favourites of a user, in one company when baseId is given. */
    private static List<JsonObject> favorites(StubServer s, String userId, String baseId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : setting(s).getAsJsonArray("favorites")) {
            JsonObject favorite = element.getAsJsonObject();
            if (str(favorite, "userId").equals(userId)
                    && (baseId == null || baseId.isEmpty() || str(favorite, "baseId").equals(baseId))) {
                result.add(favorite);
            }
        }
        return result;
    }

    private static JsonObject setting(StubServer s) {
        return s.state.getAsJsonObject("setting");
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            if (str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static StubServer.Reply invalidToken() {
        return new StubServer.Reply(401, "application/json",
                "{\"error\":\"invalid_token\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static int num(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
