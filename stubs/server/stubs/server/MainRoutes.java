/*
 * Stand-in server endpoints of the main screen, home and apps: the app catalogue (types, groups, public, hot and each
 * user's own apps, which the edit changes), the user's companies and default company, the organisations of a
 * company with their app trees, authorisation letters, policies (paged, followed per company), notices and the home
 * news tabs (paged).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.LoginRoutes.str;

final class MainRoutes {

    /** The gateway's base path (BASE_URL) that the app's "B1" calls go under. */
    private static final String B1 = "/tng-boot/md/emsg/";
    private static final String APPS = "/tng-boot/biz/com/v4/zqt/app/";

    private MainRoutes() {
    }

    static void install(StubServer s) {
        // Service centre: types, groups by type, public apps, hot apps, my apps and their edit.
        s.on("GET", "/tng-boot/biz/com/app/zqtongAppType/list", r -> StubServer.ok(main(s).getAsJsonArray("appTypes")));
        s.on("GET", APPS + "list/mobile", r -> StubServer.ok(groups(s, r.param("category"))));
        s.on("GET", APPS + "list/general", r -> StubServer.ok(appsWhere(s, "general")));
        s.on("GET", "/YX/tng-boot/biz/com/app/recommend/frontRecommendAppList", r -> StubServer.ok(hotApps(s)));
        s.on("GET", APPS + "common/mobile", r -> StubServer.ok(myApps(s, r.param("userId"), r.param("baseId"))));
        s.on("POST", APPS + "bind/common", r -> editMyApps(s, r));

        // Companies of the user, the default company, the organisations of a company and their apps.
        s.on("GET", B1 + "v3/company/user/org/listCom", r -> {
            String user = s.userOf(r);
            return user == null || !user.equals(r.param("userId")) ? StubServer.fail(401, "登录已过期")
                    : StubServer.ok(companiesOf(s, user));
        });
        s.on("POST", B1 + "new_audit/setting/def_com", r -> {
            JsonObject body = r.json();
            if (!isMember(s, str(body, "userId"), str(body, "baseId"))) {
                return StubServer.fail(500, "不是该企业的成员");
            }
            main(s).getAsJsonObject("defaultCompany").addProperty(str(body, "userId"), str(body, "baseId"));
            return StubServer.ok("ok");
        });
        s.on("GET", B1 + "v3/company/user/org/listOrder", r -> {
            if (s.userOf(r) == null) {
                return StubServer.fail(401, "登录已过期");
            }
            JsonObject orgs = main(s).getAsJsonObject("orgs");
            JsonArray all = orgs.has(r.param("baseId")) ? orgs.getAsJsonArray(r.param("baseId")) : new JsonArray();
            return StubServer.ok(page(all, num(r.param("pageNum")), num(r.param("pageSize")), "itemList", "pageCpount"));
        });
        for (String keyName : main(s).getAsJsonObject("orgApps").keySet()) {
            s.on("POST", B1 + "v3_1/company/app/init/" + keyName, r -> s.userOf(r) == null
                    ? StubServer.fail(401, "登录已过期") : StubServer.ok(appTree(s, keyName)));
        }

        // Authorisation letters: one per organisation label and company.
        s.on("POST", B1 + "new_audit/gov/loa", r -> {
            JsonObject body = r.json();
            JsonObject loa = loaOf(s, str(body, "labelId"), str(body, "baseId"));
            return loa == null ? StubServer.fail(500, "未找到授权书") : StubServer.ok(loa);
        });
        s.on("POST", B1 + "new_audit/gov/apply/loaUpdate", r -> {
            JsonObject body = r.json();
            JsonObject loa = null;
            for (JsonElement e : main(s).getAsJsonArray("loas")) {
                if (str(e.getAsJsonObject(), "id").equals(str(body, "id"))) {
                    loa = e.getAsJsonObject();
                }
            }
            if (loa == null || !str(loa, "baseId").equals(str(body, "baseId"))
                    || !isMember(s, str(body, "userId"), str(body, "baseId"))) {
                return StubServer.fail(500, "无权修改该授权书");
            }
            if (str(body, "loa").isEmpty()) {
                return StubServer.fail(500, "请上传授权书");
            }
            loa.addProperty("loa", str(body, "loa"));
            return StubServer.ok("ok");
        });

        // Policies (paged; followed per company) and notices.
        s.on("POST", "/com/search/query", r -> policies(s, r.json(), str(r.json(), "baseId")));
        s.on("POST", "/com/search/noLogin", r -> policies(s, r.json(), null));
        s.on("GET", "/v3/gov/policy/com/submitCollect", r -> follow(s, r.param("userId"), r.param("policyId"), true));
        s.on("GET", "/v3/gov/policy/com/submitCancel", r -> follow(s, r.param("userId"), r.param("policyId"), false));
        s.on("GET", "/notificationCenter/com/queryInbox", r -> notices(s, r.param("userId")));
        s.on("GET", "/notificationCenter/listNoLogin", r -> {
            JsonObject rsp = notices(s, null);
            JsonArray categories = new JsonArray();
            categories.add("通知公告");
            rsp.add("categories", categories);
            return rsp;
        });

        // Home news: the tabs and each tab's list, paged.
        s.on("GET", B1 + "v3/app/home/type", r -> StubServer.ok(main(s).getAsJsonArray("newsTabs")));
        s.on("GET", B1 + "v3/app/home/news", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : main(s).getAsJsonArray("news")) {
                if (str(e.getAsJsonObject(), "type").equals(r.param("type"))) {
                    items.add(e);
                }
            }
            return StubServer.ok(page(items, num(r.param("pageNum")), num(r.param("pageSize")), "itemList", "pageCount"));
        });
    }

    private static JsonObject main(StubServer s) {
        return s.state.getAsJsonObject("main");
    }

    private static int num(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of a list, with the paging fields the app's bean reads. */
    private static JsonObject page(JsonArray all, int pageNum, int pageSize, String listName, String pageCountName) {
        pageNum = Math.max(pageNum, 1);
        pageSize = pageSize <= 0 ? 10 : pageSize;
        JsonArray items = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add(listName, items);
        page.addProperty("curPage", pageNum);
        page.addProperty("recordCount", all.size());
        page.addProperty(pageCountName, (all.size() + pageSize - 1) / pageSize);
        return page;
    }

    private static JsonObject app(StubServer s, String id) {
        for (JsonElement e : main(s).getAsJsonArray("apps")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An app as the app's AppData reads it: its address on this server, both under "address" and "appAddress". */
    private static JsonObject appData(StubServer s, JsonObject app) {
        JsonObject data = app.deepCopy();
        String address = str(app, "address");
        if (address.startsWith("/")) {
            address = s.url() + address;
        }
        data.addProperty("address", address);
        data.addProperty("appAddress", address);
        data.addProperty("logo", str(app, "avatar"));
        return data;
    }

    private static JsonArray appsWhere(StubServer s, String flag) {
        JsonArray result = new JsonArray();
        for (JsonElement e : main(s).getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.has(flag) && app.get(flag).getAsBoolean()) {
                result.add(appData(s, app));
            }
        }
        return result;
    }

    private static JsonArray hotApps(StubServer s) {
        JsonArray result = appsWhere(s, "hot");
        for (JsonElement e : result) {
            JsonObject hot = e.getAsJsonObject();
            hot.addProperty("isActive", 1);
            hot.addProperty("isDel", 0);
            hot.addProperty("isHot", 1);
            hot.addProperty("onApp", 1);
            hot.addProperty("onPc", 0);
        }
        return result;
    }

    /** The groups of a type (all types when empty), each with its apps, in the groups' order. */
    private static JsonArray groups(StubServer s, String category) {
        JsonArray result = new JsonArray();
        for (JsonElement e : main(s).getAsJsonArray("appGroups")) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            if (category != null && !category.isEmpty() && !str(group, "category").equals(category)) {
                continue;
            }
            JsonArray apps = new JsonArray();
            for (JsonElement a : main(s).getAsJsonArray("apps")) {
                if (str(a.getAsJsonObject(), "group").equals(str(group, "id"))) {
                    apps.add(appData(s, a.getAsJsonObject()));
                }
            }
            group.add("apps", apps);
            result.add(group);
        }
        return result;
    }

    private static JsonArray myAppIds(StubServer s, String userId, String baseId) {
        JsonObject mine = main(s).getAsJsonObject("myApps");
        String key = userId + "@" + baseId;
        return mine.has(key) ? mine.getAsJsonArray(key) : main(s).getAsJsonArray("defaultMyApps");
    }

    /** The user's own apps in the user's order (orders 1, 2, ...). */
    private static JsonArray myApps(StubServer s, String userId, String baseId) {
        JsonArray result = new JsonArray();
        if (userId == null || userId.isEmpty()) {
            return result;
        }
        for (JsonElement id : myAppIds(s, userId, baseId)) {
            JsonObject app = app(s, id.getAsString());
            if (app != null) {
                JsonObject data = appData(s, app);
                data.addProperty("orders", String.valueOf(result.size() + 1));
                result.add(data);
            }
        }
        return result;
    }

    private static Object editMyApps(StubServer s, StubServer.Request r) {
        String userId = r.param("userId");
        String baseId = r.param("baseId");
        if (s.find("users", "userId", userId) == null || !isMember(s, userId, baseId)) {
            return StubServer.fail(500, "用户不属于该企业");
        }
        JsonElement body = JsonParser.parseString(r.text());
        if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return StubServer.fail(500, "至少保留1个应用");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement id : body.getAsJsonArray()) {
            if (app(s, id.getAsString()) == null) {
                return StubServer.fail(500, "应用不存在：" + id.getAsString());
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        main(s).getAsJsonObject("myApps").add(userId + "@" + baseId, ids);
        return StubServer.ok("ok");
    }

    private static boolean isMember(StubServer s, String userId, String baseId) {
        for (JsonElement e : LoginRoutes.companiesOf(s, userId)) {
            if (str(e.getAsJsonObject(), "comId").equals(baseId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's companies as the app's AllEnterpriseBean, the default one marked. */
    private static JsonArray companiesOf(StubServer s, String userId) {
        JsonObject defaults = main(s).getAsJsonObject("defaultCompany");
        JsonArray result = new JsonArray();
        for (JsonElement e : LoginRoutes.companiesOf(s, userId)) {
            JsonObject company = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("id", str(company, "id"));
            bean.addProperty("baseid", str(company, "comId"));
            bean.addProperty("name", str(company, "companyName"));
            bean.addProperty("logo", str(company, "logo"));
            bean.addProperty("adress", str(company, "companyAddress"));
            bean.addProperty("isMasterAdmin", str(company, "isMasterAdmin"));
            bean.addProperty("isdef", defaults.has(userId) ? str(defaults, userId).equals(str(company, "comId"))
                    : result.size() == 0);
            result.add(bean);
        }
        return result;
    }

    /** The app tree of an organisation: its menus, each with its apps (or child menus). */
    private static JsonObject appTree(StubServer s, String keyName) {
        JsonObject tree = new JsonObject();
        JsonArray menus = new JsonArray();
        for (JsonElement e : main(s).getAsJsonObject("orgApps").getAsJsonArray(keyName)) {
            menus.add(menu(s, e.getAsJsonObject()));
        }
        tree.addProperty("name", keyName);
        tree.add("appTypeChildren", menus);
        return tree;
    }

    private static JsonObject menu(StubServer s, JsonObject seed) {
        JsonObject menu = new JsonObject();
        menu.addProperty("name", str(seed, "name"));
        if (seed.has("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("children")) {
                children.add(menu(s, c.getAsJsonObject()));
            }
            menu.add("appTypeChildren", children);
        } else {
            JsonArray apps = new JsonArray();
            for (JsonElement a : seed.getAsJsonArray("apps")) {
                JsonObject app = a.isJsonPrimitive() ? app(s, a.getAsString()) : a.getAsJsonObject();
                apps.add(appData(s, app));
            }
            menu.add("appList", page(apps, 1, Math.max(apps.size(), 1), "itemList", "pageCount"));
        }
        return menu;
    }

    /** The letter of an organisation label for a company, with the company's and organisation's details. */
    private static JsonObject loaOf(StubServer s, String labelId, String baseId) {
        for (JsonElement e : main(s).getAsJsonArray("loas")) {
            JsonObject loa = e.getAsJsonObject();
            if (str(loa, "labelId").equals(labelId) && str(loa, "baseId").equals(baseId)) {
                JsonObject company = s.find("companies", "comId", baseId);
                JsonObject data = new JsonObject();
                data.addProperty("id", str(loa, "id"));
                data.addProperty("comName", str(company, "companyName"));
                data.addProperty("creditId", str(company, "socialCreditcode"));
                data.addProperty("legalName", str(company, "legalPerson"));
                data.addProperty("baseName", orgName(s, baseId, labelId));
                data.addProperty("loa", str(loa, "loa"));
                return data;
            }
        }
        return null;
    }

    private static String orgName(StubServer s, String baseId, String labelId) {
        JsonObject orgs = main(s).getAsJsonObject("orgs");
        if (orgs.has(baseId)) {
            for (JsonElement e : orgs.getAsJsonArray(baseId)) {
                if (str(e.getAsJsonObject(), "labelId").equals(labelId)) {
                    return str(e.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    /** A page of policies; with a company, each marked followed ("1") or not ("0") by it. */
    private static Object policies(StubServer s, JsonObject body, String baseId) {
        int pageNum = Math.max(num(str(body, "page")), 1);
        int size = num(str(body, "size")) <= 0 ? 10 : num(str(body, "size"));
        JsonArray all = main(s).getAsJsonArray("policies");
        JsonArray followed = followed(s, baseId);
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(all.size(), pageNum * size); i++) {
            JsonObject policy = all.get(i).getAsJsonObject().deepCopy();
            if (baseId != null) {
                policy.addProperty("comIscollect", followed.contains(policy.get("id")) ? "1" : "0");
            }
            list.add(policy);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("page", pageNum);
        data.addProperty("total", all.size());
        return StubServer.ok(data);
    }

    private static JsonArray followed(StubServer s, String baseId) {
        JsonObject follows = main(s).getAsJsonObject("policyFollows");
        if (baseId == null) {
            return new JsonArray();
        }
        if (!follows.has(baseId)) {
            follows.add(baseId, new JsonArray());
        }
        return follows.getAsJsonArray(baseId);
    }

    private static Object follow(StubServer s, String baseId, String policyId, boolean on) {
        boolean known = false;
        for (JsonElement e : main(s).getAsJsonArray("policies")) {
            known |= str(e.getAsJsonObject(), "id").equals(policyId);
        }
        if (!known || s.find("companies", "comId", baseId) == null) {
            return StubServer.fail(500, "政策不存在");
        }
        JsonArray followed = followed(s, baseId);
        JsonElement id = JsonParser.parseString("\"" + policyId + "\"");
        followed.remove(id);
        if (on) {
            followed.add(id);
        }
        return StubServer.ok("ok");
    }

    /** The notices a company receives (all public ones without a company), newest first, as a bare reply. */
    private static JsonObject notices(StubServer s, String baseId) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : main(s).getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            String to = str(notice, "selectCom");
            if (baseId == null ? to.isEmpty() : to.isEmpty() || to.equals(baseId)) {
                chosen.add(notice);
            }
        }
        chosen.sort((a, b) -> Long.compare(Long.parseLong(str(b, "publishDate")), Long.parseLong(str(a, "publishDate"))));
        JsonArray list = new JsonArray();
        chosen.forEach(list::add);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("status", 200);
        rsp.addProperty("res", "ok");
        rsp.add("list", list);
        return rsp;
    }
}
