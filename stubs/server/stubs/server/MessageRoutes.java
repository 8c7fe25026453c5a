/*
 * Stand-in server endpoints of messages and push: the message centre (apps per message type with their unread
 * counts and pins, each app's inbox, read and delete one, a batch or all, search, the unread count), and the
 * company and government pickers of the common package.
 * State: "message" in seed.json: apps (appid, appname, msgtype, avatar), inbox (one message per user and org, as
 * the app's PushDetailData), pins (userId, id, orders) and govs (labelId, name, the baseIds they supervise).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static stubs.server.LoginRoutes.str;

final class MessageRoutes {

    /** BASE_URL of the app (the gateway's message-centre root). */
    private static final String BASE = "/tng-boot/md/emsg/";
    private static final String CENTER = BASE + "v3_1/msgcenter/";

    private MessageRoutes() {
    }

    static void install(StubServer s) {
        s.on("GET", CENTER + "query/apps", r -> StubServer.ok(page(appRows(s, r, null), r)));
        s.on("GET", CENTER + "search/apps", r -> StubServer.ok(page(appRows(s, r, r.param("searchkey")), r)));
        s.on("GET", CENTER + "query/app/inbox", r -> StubServer.ok(page(inboxOf(s, r), r)));
        s.on("GET", CENTER + "query/unread/count", r -> {
            int count = 0;
            for (JsonObject message : messages(s, owner(r.param("toUserid"), r.param("toOrgid")))) {
                count += message.get("userread").getAsInt() == 0 ? 1 : 0;
            }
            return StubServer.ok(count);
        });
        s.on("POST", CENTER + "top/set", r -> pin(s, r, System.currentTimeMillis()));
        s.on("POST", CENTER + "top/cancel", r -> pin(s, r, 1));
        s.on("POST", CENTER + "read/inbox/{msgId}", r -> change(s, r, idIs(r.pathParams.get("msgId")), false));
        s.on("DELETE", CENTER + "delete/inbox/{msgId}", r -> change(s, r, idIs(r.pathParams.get("msgId")), true));
        s.on("POST", CENTER + "read/batch/inbox", r -> change(s, r, idsIn(r), false));
        s.on("POST", CENTER + "delete/batch/inbox", r -> change(s, r, idsIn(r), true));
        s.on("POST", CENTER + "read/all/inbox", r -> change(s, r, appIs(r.param("appid")), false));
        s.on("POST", CENTER + "delete/all/inbox", r -> change(s, r, appIs(r.param("appid")), true));

        s.on("GET", BASE + "v3_1/company/user/audit/companies", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement element : LoginRoutes.companiesOf(s, r.param("userId"))) {
                JsonObject company = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                boolean approved = "1".equals(str(company, "auditStatus"));
                row.addProperty("companyName", str(company, "companyName"));
                row.addProperty("userId", r.param("userId"));
                row.addProperty("baseId", str(company, "comId"));
                row.addProperty("status", str(company, "auditStatus"));
                row.addProperty("msg", approved ? "" : "该企业正在审核中，暂不能切换");
                result.add(row);
            }
            return StubServer.ok(result);
        });
        govAll(s);
        s.on("POST", BASE + "v3/company/user/change/org", r -> {
            String userId = s.userOf(r);
            JsonObject user = userId == null ? null : s.find("users", "userId", userId);
            if (user == null || !userId.equals(r.param("userId"))) {
                return StubServer.fail(401, "登录已过期，请重新登录");
            }
            if (!govsOf(s, userId).contains(r.param("labelId"))) {
                return StubServer.fail(500, "您所在企业不属于该政府监管");
            }
            user.addProperty("lastLoginLabelId", r.param("labelId"));
            return StubServer.ok("切换成功");
        });
    }

    /**
     * GET v3_1/company/contact/gov/all is also the contacts' government tree (ContactApiService.govAll, govAllSearch:
     * no pageNum). The picker's form (pageNum, pageSize) is answered here: the governments that supervise the
     * company; any other form goes on to the handler registered for the path before this one, if there is one.
     */
    private static void govAll(StubServer s) {
        StubServer.Handler before = s.handler("GET", BASE + "v3_1/company/contact/gov/all");
        s.on("GET", BASE + "v3_1/company/contact/gov/all", r -> {
            if (r.param("pageNum") == null && before != null) {
                return before.handle(r);
            }
            JsonArray govs = new JsonArray();
            for (JsonElement element : section(s).getAsJsonArray("govs")) {
                JsonObject gov = element.getAsJsonObject();
                if (supervises(gov, r.param("baseId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("labelId", str(gov, "labelId"));
                    row.addProperty("name", str(gov, "name"));
                    govs.add(row);
                }
            }
            int size = number(r.param("pageSize"), 100);
            int from = (number(r.param("pageNum"), 1) - 1) * size;
            JsonArray rows = new JsonArray();
            for (int i = Math.max(0, from); i < govs.size() && i < from + size; i++) {
                rows.add(govs.get(i));
            }
            return StubServer.ok(rows);
        });
    }

    private static JsonObject section(StubServer s) {
        return s.state.getAsJsonObject("message");
    }

    /** Messages addressed to the user (and org, when given). */
    private static Predicate<JsonObject> owner(String userId, String orgId) {
        return m -> str(m, "userid").equals(userId) && (orgId == null || orgId.isEmpty() || str(m, "orgid").equals(orgId));
    }

    private static List<JsonObject> messages(StubServer s, Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : section(s).getAsJsonArray("inbox")) {
            if (filter.test(element.getAsJsonObject())) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    /** The apps of a message type that have messages for the user, as the app's PushData: pinned first, then newest. */
    private static List<JsonObject> appRows(StubServer s, StubServer.Request r, String key) {
        String userId = r.param("toUserid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : section(s).getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (!str(app, "msgtype").equals(r.param("msgtype"))) {
                continue;
            }
            List<JsonObject> inbox = messages(s, owner(userId, r.param("toOrgid")).and(m -> str(m, "appid").equals(str(app, "appid"))));
            if (inbox.isEmpty()) {
                continue;
            }
            JsonObject latest = inbox.get(0);
            int unread = 0;
            boolean matches = key == null || str(app, "appname").contains(key);
            for (JsonObject message : inbox) {
                latest = Long.parseLong(str(message, "ctime")) > Long.parseLong(str(latest, "ctime")) ? message : latest;
                unread += message.get("userread").getAsInt() == 0 ? 1 : 0;
                matches = matches || str(message, "title").contains(key) || str(message, "summary").contains(key);
            }
            if (!matches) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(app, "appid"));
            row.addProperty("appid", str(app, "appid"));
            row.addProperty("appname", str(app, "appname"));
            row.addProperty("msgtype", str(app, "msgtype"));
            row.addProperty("des", str(latest, "title"));
            row.addProperty("avatar", str(app, "avatar"));
            row.addProperty("utime", str(latest, "ctime"));
            row.addProperty("unreadnum", unread);
            row.addProperty("orders", pinOf(s, userId, str(app, "appid")));
            rows.add(row);
        }
        rows.sort((a, b) -> a.get("orders").getAsLong() != b.get("orders").getAsLong()
                ? Long.compare(b.get("orders").getAsLong(), a.get("orders").getAsLong())
                : Long.compare(Long.parseLong(str(b, "utime")), Long.parseLong(str(a, "utime"))));
        return rows;
    }

    private static long pinOf(StubServer s, String userId, String id) {
        for (JsonElement element : section(s).getAsJsonArray("pins")) {
            JsonObject pin = element.getAsJsonObject();
            if (str(pin, "userId").equals(userId) && str(pin, "id").equals(id)) {
                return pin.get("orders").getAsLong();
            }
        }
        return 1;
    }

    private static Object pin(StubServer s, StubServer.Request r, long orders) {
        String userId = s.userOf(r);
        String id = r.param("id");
        if (userId == null) {
            return StubServer.fail(401, "登录已过期，请重新登录");
        }
        if (findApp(s, id) == null) {
            return StubServer.fail(500, "消息不存在");
        }
        JsonArray pins = section(s).getAsJsonArray("pins");
        for (Iterator<JsonElement> it = pins.iterator(); it.hasNext(); ) {
            JsonObject pin = it.next().getAsJsonObject();
            if (str(pin, "userId").equals(userId) && str(pin, "id").equals(id)) {
                it.remove();
            }
        }
        if (orders > 1) {
            JsonObject pin = new JsonObject();
            pin.addProperty("userId", userId);
            pin.addProperty("id", id);
            pin.addProperty("orders", orders);
            pins.add(pin);
        }
        return StubServer.ok(orders > 1 ? "置顶成功" : "取消置顶成功");
    }

    private static JsonObject findApp(StubServer s, String appid) {
        for (JsonElement element : section(s).getAsJsonArray("apps")) {
            if (str(element.getAsJsonObject(), "appid").equals(appid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One app's messages (or, without appid, the type's) for the user, newest first, with the app's name. */
    private static List<JsonObject> inboxOf(StubServer s, StubServer.Request r) {
        String appid = r.param("appid");
        String msgtype = r.param("msgtype");
        List<JsonObject> rows = messages(s, owner(r.param("toUserid"), r.param("toOrgid"))
                .and(m -> appid == null || appid.isEmpty() || str(m, "appid").equals(appid))
                .and(m -> msgtype == null || msgtype.isEmpty() || str(m, "msgtype").equals(msgtype)));
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject message : rows) {
            JsonObject row = message.deepCopy();
            JsonObject app = findApp(s, str(message, "appid"));
            row.addProperty("appname", app == null ? "" : str(app, "appname"));
            result.add(row);
        }
        result.sort((a, b) -> Long.compare(Long.parseLong(str(b, "ctime")), Long.parseLong(str(a, "ctime"))));
        return result;
    }

    /** {"totalNum","pageNo","totalPage","itemList"}: page pageNo (from 1) of pageSize rows. */
    private static JsonObject page(List<JsonObject> rows, StubServer.Request r) {
        int size = Math.max(1, number(r.param("pageSize"), 10));
        int pageNo = Math.max(1, number(r.param("pageNo"), 1));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * size; i < rows.size() && i < pageNo * size; i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalNum", rows.size());
        data.addProperty("pageNo", pageNo);
        data.addProperty("totalPage", (rows.size() + size - 1) / size);
        data.add("itemList", items);
        return data;
    }

    /** Marks read or deletes the signed-in user's messages that match; fails when none does. */
    private static Object change(StubServer s, StubServer.Request r, Predicate<JsonObject> which, boolean delete) {
        String userId = s.userOf(r);
        if (userId == null) {
            return StubServer.fail(401, "登录已过期，请重新登录");
        }
        int changed = 0;
        for (Iterator<JsonElement> it = section(s).getAsJsonArray("inbox").iterator(); it.hasNext(); ) {
            JsonObject message = it.next().getAsJsonObject();
            if (str(message, "userid").equals(userId) && which.test(message)) {
                if (delete) {
                    it.remove();
                } else {
                    message.addProperty("userread", 1);
                    message.addProperty("readtime", String.valueOf(System.currentTimeMillis()));
                }
                changed++;
            }
        }
        if (changed == 0) {
            return StubServer.fail(500, "消息不存在");
        }
        return StubServer.ok(delete ? (Object) true : "标记成功");
    }

    private static Predicate<JsonObject> idsIn(StubServer.Request r) {
        Set<String> ids = new HashSet<>();
        JsonElement body = r.body.length == 0 ? null : JsonParser.parseString(r.text());
        if (body != null && body.isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return m -> ids.contains(str(m, "id"));
    }

    private static Predicate<JsonObject> idIs(String id) {
        return m -> str(m, "id").equals(id);
    }

    private static Predicate<JsonObject> appIs(String appid) {
        return m -> appid != null && appid.equals(str(m, "appid"));
    }

    /** The governments that supervise any of the user's companies. */
    private static Set<String> govsOf(StubServer s, String userId) {
        Set<String> result = new HashSet<>();
        for (JsonElement company : LoginRoutes.companiesOf(s, userId)) {
            String baseId = str(company.getAsJsonObject(), "comId");
            for (JsonElement gov : section(s).getAsJsonArray("govs")) {
                if (supervises(gov.getAsJsonObject(), baseId)) {
                    result.add(str(gov.getAsJsonObject(), "labelId"));
                }
            }
        }
        return result;
    }

    private static boolean supervises(JsonObject gov, String baseId) {
        for (JsonElement id : gov.getAsJsonArray("baseIds")) {
            if (id.getAsString().equals(baseId)) {
                return true;
            }
        }
        return false;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
