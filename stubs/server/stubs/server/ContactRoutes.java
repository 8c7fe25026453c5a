/*
 * Stand-in server endpoints of contacts and the organisation: one organisation model over the shared users, companies
 * and members, kept in the seed's "contact" section: departments, staff (a member's department, duty, IM id and last
 * sign-in), the personal admin of each company, the company's earlier requests to join supervising organisations
 * (and those organisations with the images each asks for), the supervising organisations' contact tree and each
 * user's default company. Edits change that state for the run.
 * Shared with the account flows: the users' applications to join a company ("account.applies", the admin's team
 * applications here) and the requests to join an organisation they send ("account.orgApplies", listed here with the
 * earlier ones; the apply endpoint here also updates a resubmitted request). Uploads are the account flows' endpoint.
 * The global search reads the external contacts of the "square" section.
 * A company is named by its id ("c1", the member's companyId) or its base id ("b1", the companies' comId).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static stubs.server.LoginRoutes.str;

final class ContactRoutes {

    private static final String B = "/tng-boot/md/emsg/";
    private static final String V2 = "/zqt/";

    private ContactRoutes() {
    }

    static void install(StubServer s) {
        // companies and the default company
        s.on("GET", B + "v3/company/user/org/listCom", r -> StubServer.ok(enterprises(s, r.param("userId"))));
        s.on("POST", B + "new_audit/setting/def_com", r -> {
            JsonObject body = r.json();
            if (member(s, str(body, "userId"), company(s, str(body, "baseId"))) == null) {
                return StubServer.fail(500, "不是该企业成员");
            }
            section(s).getAsJsonObject("defaults").addProperty(str(body, "userId"), str(body, "baseId"));
            return StubServer.ok("设置成功");
        });
        s.on("GET", B + "v3/contact/user/company/info", r -> companyCard(s, r.param("baseId")));
        s.on("GET", V2 + "v2/com/new_audit/query/{baseId}", r -> companyCard(s, r.pathParams.get("baseId")));
        s.on("POST", "/tng-boot/biz/com/audit", r -> {
            JsonObject body = r.json();
            JsonObject company = s.find("companies", "id", str(body, "id"));
            if (company == null) {
                return StubServer.fail(500, "企业不存在");
            }
            if (!str(body, "businessLicense").isEmpty()) {
                company.addProperty("businessLicense", str(body, "businessLicense"));
            }
            return StubServer.ok(company);
        });

        // the personal admin of a company
        s.on("GET", V2 + "v2/com/new_audit/get/personal/admin", r -> {
            JsonObject admin = new JsonObject();
            JsonObject set = find(s, "admins", "baseId", r.param("baseId"));
            JsonObject user = set == null ? null : s.find("users", "userId", str(set, "userId"));
            admin.addProperty("baseId", r.param("baseId"));
            admin.addProperty("userId", user == null ? "" : str(user, "userId"));
            admin.addProperty("realname", user == null ? "" : str(user, "realname"));
            admin.addProperty("username", user == null ? "" : str(user, "userName"));
            admin.addProperty("avatar", user == null ? "" : str(user, "avatar"));
            return StubServer.ok(admin);
        });
        s.on("POST", V2 + "v2/com/new_audit/cancel/personal/admin", r -> {
            JsonObject body = r.json();
            JsonObject set = find(s, "admins", "baseId", str(body, "baseId"));
            if (set == null || !str(set, "userId").equals(str(body, "userId"))) {
                return StubServer.fail(500, "该用户不是管理员");
            }
            arr(s, "admins").remove(set);
            return StubServer.ok("取消成功");
        });
        StubServer.Handler setAdmin = r -> {
            JsonObject body = r.json();
            JsonObject company = company(s, str(body, "baseId"));
            if (member(s, str(body, "userId"), company) == null) {
                return StubServer.fail(500, "该用户不是企业成员");
            }
            boolean change = r.path.contains("/change/");
            JsonObject set = find(s, "admins", "baseId", str(body, "baseId"));
            if (set == null && change) {
                return StubServer.fail(500, "当前没有管理员");
            }
            if (set != null && !change) {
                return StubServer.fail(500, "已设置管理员");
            }
            if (set == null) {
                set = new JsonObject();
                set.addProperty("baseId", str(body, "baseId"));
                arr(s, "admins").add(set);
            }
            set.addProperty("userId", str(body, "userId"));
            return StubServer.ok(change ? "更换成功" : "设置成功");
        };
        s.on("POST", B + "v2/com/new_audit/set/personal/admin", setAdmin);
        s.on("POST", B + "v2/com/new_audit/change/personal/admin", setAdmin);

        // the organisation: departments and their members
        s.on("GET", "/tng-boot/biz/com/v3_1/company/contact/{userId}/{baseId}/departemts/currentDepartmentId1/{deptId}", r -> {
            JsonObject company = company(s, r.pathParams.get("baseId"));
            if (member(s, r.pathParams.get("userId"), company) == null) {
                return StubServer.fail(500, "不是该企业成员");
            }
            JsonObject data = new JsonObject();
            data.add("dept", departments(s, company, r.pathParams.get("deptId")));
            data.add("user", members(s, company, r.pathParams.get("deptId"), null));
            return StubServer.ok(data);
        });
        s.on("GET", "/tng-boot/biz/com/v3/company/contact/user/{deptId}/users", r -> {
            JsonObject dept = find(s, "departments", "id", r.pathParams.get("deptId"));
            return dept == null ? StubServer.fail(500, "部门不存在")
                    : StubServer.ok(members(s, company(s, str(dept, "baseId")), str(dept, "id"), null));
        });
        s.on("GET", "/tng-boot/biz/com/v2/user/extra/dept/list", r -> {
            String deptId = r.param("deptId") == null || r.param("deptId").isEmpty() ? "0" : r.param("deptId");
            JsonObject dept = find(s, "departments", "id", deptId);
            JsonObject company = dept != null ? company(s, str(dept, "baseId")) : company(s, r.param("comId"));
            if (company == null && r.param("userId") != null) {
                JsonArray own = LoginRoutes.companiesOf(s, r.param("userId"));
                company = own.size() == 0 ? null : s.find("companies", "id", str(own.get(0).getAsJsonObject(), "id"));
            }
            if (company == null) {
                return StubServer.fail(500, "企业不存在");
            }
            JsonArray people = members(s, company, deptId, null);
            for (JsonElement person : people) {
                JsonObject staff = staff(s, str(person.getAsJsonObject(), "userId"), company);
                person.getAsJsonObject().addProperty("lastLoginTime", staff == null ? "" : str(staff, "lastLoginTime"));
            }
            return StubServer.ok(people);
        });
        s.on("GET", "/tng-boot/biz/com/v2/dept/extra/com_tree", r -> {
            JsonObject company = company(s, r.param("comId"));
            return company == null ? StubServer.fail(500, "企业不存在") : StubServer.ok(tree(s, company, "0"));
        });
        s.on("GET", "/tng-boot/biz/com/v2/dept/extra/list", r -> {
            JsonArray list = new JsonArray();
            JsonObject company = company(s, r.param("id"));
            for (JsonElement e : arr(s, "departments")) {
                if (company != null && str(e.getAsJsonObject(), "baseId").equals(str(company, "comId"))) {
                    JsonObject dept = new JsonObject();
                    dept.addProperty("id", str(e.getAsJsonObject(), "id"));
                    dept.addProperty("name", str(e.getAsJsonObject(), "name"));
                    list.add(dept);
                }
            }
            return StubServer.ok(list);
        });
        s.on("GET", "/tng-boot/biz/com/v3_1/company/contact/user", r -> {
            JsonObject company = company(s, r.param("baseId"));
            String key = r.param("search") == null ? "" : r.param("search").trim();
            return company == null ? StubServer.fail(500, "企业不存在")
                    : StubServer.ok(key.isEmpty() ? new JsonArray() : members(s, company, null, key));
        });
        s.on("GET", "/tng-boot/biz/com/v3/company/contact/user/{userId}/{baseId}", r -> {
            JsonObject company = company(s, r.pathParams.get("baseId"));
            JsonObject user = s.find("users", "userId", r.pathParams.get("userId"));
            if (user == null || member(s, str(user, "userId"), company) == null) {
                return StubServer.fail(500, "该成员不存在");
            }
            JsonObject staff = staff(s, str(user, "userId"), company);
            JsonObject dept = staff == null ? null : find(s, "departments", "id", str(staff, "deptId"));
            JsonObject detail = new JsonObject();
            detail.addProperty("name", str(user, "realname"));
            detail.addProperty("sex", str(user, "sex"));
            detail.addProperty("duty", staff == null ? "" : str(staff, "duty"));
            detail.addProperty("email", str(user, "email"));
            detail.addProperty("avatar", str(user, "avatar"));
            detail.addProperty("deptname", dept == null ? str(company, "companyName") : str(dept, "name"));
            detail.addProperty("companyName", str(company, "companyName"));
            detail.addProperty("phone", str(user, "phone"));
            return StubServer.ok(detail);
        });
        s.on("POST", "/tng-boot/biz/com/v2/user/extra/dept/invite", r -> {
            JsonObject company = company(s, r.param("comId"));
            if (member(s, r.param("userId"), company) == null || member(s, r.param("inviter"), company) == null) {
                return StubServer.fail(500, "不是该企业成员");
            }
            JsonObject invitation = new JsonObject();
            invitation.addProperty("companyId", str(company, "id"));
            invitation.addProperty("inviter", r.param("inviter"));
            invitation.addProperty("userId", r.param("userId"));
            arr(s, "invitations").add(invitation);
            return StubServer.ok("邀请成功");
        });
        s.on("POST", "/tng-boot/biz/com/v2/user/extra/create/deptUser", r -> {
            JsonObject body = r.json();
            JsonObject company = company(s, str(body, "companyId"));
            if (company == null) {
                return StubServer.fail(500, "企业不存在");
            }
            String deptId = r.param("deptId") == null || r.param("deptId").isEmpty() ? "0" : r.param("deptId");
            JsonObject user = s.find("users", "phone", str(body, "phone"));
            if (user != null && member(s, str(user, "userId"), company) != null) {
                return StubServer.fail(500, "该手机号已是企业成员");
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", "u" + UUID.randomUUID().toString().substring(0, 8));
                user.addProperty("userName", str(body, "phone"));
                user.addProperty("phone", str(body, "phone"));
                user.addProperty("password", str(body, "password"));
                user.addProperty("realname", str(body, "realname"));
                user.addProperty("type", "com");
                user.addProperty("isPwNum", 1);
                user.addProperty("sex", body.has("sex") ? body.get("sex").getAsString() : "");
                user.addProperty("email", "");
                user.addProperty("avatar", "");
                s.list("users").add(user);
            }
            join(s, str(user, "userId"), company, deptId);
            JsonObject added = new JsonObject();
            added.addProperty("userId", str(user, "userId"));
            return StubServer.ok(added);
        });

        // team applications (people asking to join the company)
        s.on("GET", "/tng-boot/biz/com/v3/company_user/audit/com/{baseId}", r -> {
            JsonArray mine = new JsonArray();
            for (JsonObject apply : applies(s, company(s, r.pathParams.get("baseId")))) {
                JsonObject user = s.find("users", "userId", str(apply, "userId"));
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "date", "auditStatus"}) {
                    row.addProperty(k, str(apply, k));
                }
                row.addProperty("phone", user == null ? "" : str(user, "phone"));
                row.addProperty("avatar", user == null ? "" : str(user, "avatar"));
                mine.add(row);
            }
            return StubServer.ok(page(mine, r.param("pageNum"), r.param("pageSize")));
        });
        s.on("GET", "/tng-boot/biz/com/v3/company_user/audit/com/count/{baseId}", r -> {
            int pending = 0;
            for (JsonObject apply : applies(s, company(s, r.pathParams.get("baseId")))) {
                pending += "0".equals(str(apply, "auditStatus")) ? 1 : 0;
            }
            return StubServer.ok(String.valueOf(pending));
        });
        s.on("POST", "/tng-boot/biz/com/v3/company_user/audit/apply/{id}", r -> {
            JsonObject body = r.json();
            JsonObject apply = null;
            for (JsonElement e : account(s, "applies")) {
                apply = str(e.getAsJsonObject(), "id").equals(r.pathParams.get("id")) ? e.getAsJsonObject() : apply;
            }
            if (apply == null) {
                return StubServer.fail(500, "申请不存在");
            }
            JsonObject company = s.find("companies", "id", str(apply, "companyId"));
            JsonObject auditor = member(s, str(body, "userId"), company);
            if (auditor == null || "0".equals(str(auditor, "isMasterAdmin"))) {
                return StubServer.fail(500, "没有审核权限");
            }
            if (!"0".equals(str(apply, "auditStatus"))) {
                return StubServer.fail(500, "该申请已处理");
            }
            if ("1".equals(str(body, "status"))) {
                join(s, str(apply, "userId"), company, str(body, "deptId").isEmpty() ? "0" : str(body, "deptId"));
            }
            apply.addProperty("auditStatus", str(body, "status"));
            apply.addProperty("auditResult", str(body, "auditResult"));
            return StubServer.ok("1".equals(str(body, "status")) ? "同意成功" : "拒绝成功");
        });

        // join requests to supervising organisations
        s.on("GET", B + "new_audit/gov/apply/list/{baseId}", r -> {
            JsonArray mine = new JsonArray();
            for (JsonObject request : orgRequests(s)) {
                if (str(request, "baseId").equals(r.pathParams.get("baseId"))) {
                    mine.add(request(s, request));
                }
            }
            return StubServer.ok(page(mine, r.param("pageNum"), r.param("pageSize")));
        });
        s.on("GET", B + "new_audit/gov/apply/detail/{id}", r -> {
            JsonObject request = orgRequest(s, r.pathParams.get("id"));
            return request == null ? StubServer.fail(500, "申请不存在") : StubServer.ok(request(s, request));
        });
        s.on("GET", V2 + "v2/com/new_audit/org/search", r -> {
            JsonArray found = new JsonArray();
            String name = r.param("name") == null ? "" : r.param("name").trim();
            for (JsonElement e : arr(s, "orgs")) {
                JsonObject org = e.getAsJsonObject();
                if (!name.isEmpty() && str(org, "name").contains(name)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("name", str(org, "name"));
                    hit.addProperty("labelId", str(org, "labelId"));
                    found.add(hit);
                }
            }
            return StubServer.ok(found);
        });
        s.on("GET", V2 + "v2/com/new_audit/get/org/setting", r -> {
            JsonObject org = org(s, r.param("labelId"));
            if (org == null) {
                return StubServer.fail(500, "组织不存在");
            }
            JsonObject config = new JsonObject();
            config.add("showCard", org.get("showCard"));
            config.add("showBook", org.get("showBook"));
            return StubServer.ok(config);
        });
        s.on("POST", V2 + "v2/com/new_audit/org_add/apply", r -> {
            JsonObject body = r.json();
            String labelId = str(body, "labelId").trim();
            if (company(s, str(body, "baseId")) == null || labelId.isEmpty()) {
                return StubServer.fail(500, "请选择企业和要加入的组织");
            }
            JsonObject org = org(s, labelId);
            if (org != null && (org.get("showCard").getAsInt() == 1 && str(body, "businessLicense").isEmpty()
                    || org.get("showBook").getAsInt() == 1 && str(body, "loa").isEmpty())) {
                return StubServer.fail(500, "请上传该组织要求的材料");
            }
            // A resubmitted request (its id sent) is updated; a new one joins the account flows' list.
            JsonObject request = str(body, "id").isEmpty() ? null : orgRequest(s, str(body, "id"));
            if (request == null) {
                request = body.deepCopy();
                request.addProperty("id", "oa" + (account(s, "orgApplies").size() + 1));
                account(s, "orgApplies").add(request);
            }
            for (String k : new String[]{"baseId", "userId", "adminName", "phone", "comName", "legalName",
                    "creditId", "businessLicense", "loa"}) {
                request.addProperty(k, str(body, k));
            }
            request.addProperty("labelId", labelId);
            request.addProperty("govName", org != null && org.has("name") ? str(org, "name") : str(body, "orgName"));
            request.addProperty("auditStatus", "0");
            request.addProperty("auditResult", "");
            return StubServer.ok("提交成功");
        });

        // supervising organisations' contacts (tree, and a search over their people); the global search of external contacts
        StubServer.Handler gov = r -> {
            JsonObject company = company(s, r.param("baseId"));
            String key = r.param("search");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(s, "govContacts")) {
                JsonObject node = e.getAsJsonObject();
                if (company == null || !str(node, "baseId").equals(str(company, "comId"))) {
                    continue;
                }
                if (key == null) {
                    list.add(node);
                } else if (node.has("msg") && !key.trim().isEmpty() && matches(node.getAsJsonObject("msg"), key.trim(),
                        "realname", "phone", "office", "duty")) {
                    list.add(node.get("msg"));
                }
            }
            return StubServer.ok(list);
        };
        s.on("GET", B + "v3_1/company/contact/gov/all", gov);
        s.on("GET", "/v3_1/company/contact/gov/all", gov);
        s.on("GET", "/v3/company/contact/user/external/search", r -> {
            JsonArray found = new JsonArray();
            String key = r.param("search") == null ? "" : r.param("search").trim();
            for (JsonElement e : s.state.getAsJsonObject("square").getAsJsonArray("outer")) {
                JsonObject outer = e.getAsJsonObject();
                if (!key.isEmpty() && str(outer, "owner").equals(r.param("userId"))
                        && matches(outer, key, "name", "phone", "company")) {
                    found.add(outer);
                }
            }
            return StubServer.ok(found);
        });
    }

    /** The section of the seed that holds this model. */
    private static JsonObject section(StubServer s) {
        if (!s.state.has("contact")) {
            s.state.add("contact", new JsonObject());
        }
        JsonObject section = s.state.getAsJsonObject("contact");
        if (!section.has("defaults")) {
            section.add("defaults", new JsonObject());
        }
        return section;
    }

    private static JsonArray arr(StubServer s, String name) {
        JsonObject section = section(s);
        if (!section.has(name)) {
            section.add(name, new JsonArray());
        }
        return section.getAsJsonArray(name);
    }

    private static JsonObject find(StubServer s, String list, String field, String value) {
        for (JsonElement e : arr(s, list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A list of the account flows' section, e.g. "applies". */
    private static JsonArray account(StubServer s, String name) {
        if (!s.state.has("account")) {
            s.state.add("account", new JsonObject());
        }
        JsonObject account = s.state.getAsJsonObject("account");
        if (!account.has(name)) {
            account.add(name, new JsonArray());
        }
        return account.getAsJsonArray(name);
    }

    /** The users' applications to join the company (the admin's team applications). */
    private static List<JsonObject> applies(StubServer s, JsonObject company) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : account(s, "applies")) {
            if (company != null && str(e.getAsJsonObject(), "companyId").equals(str(company, "id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The requests to join a supervising organisation: the earlier ones, then those sent since. */
    private static List<JsonObject> orgRequests(StubServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonArray source : new JsonArray[]{arr(s, "joinRequests"), account(s, "orgApplies")}) {
            for (JsonElement e : source) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject orgRequest(StubServer s, String id) {
        for (JsonObject request : orgRequests(s)) {
            if (str(request, "id").equals(id)) {
                return request;
            }
        }
        return null;
    }

    /** A supervising organisation (name, showCard, showBook) by label, or the account flows' config of one. */
    private static JsonObject org(StubServer s, String labelId) {
        JsonObject org = find(s, "orgs", "labelId", labelId);
        if (org == null) {
            for (JsonElement e : account(s, "orgConfigs")) {
                org = str(e.getAsJsonObject(), "labelId").equals(labelId) ? e.getAsJsonObject() : org;
            }
        }
        return org;
    }

    /** A company by its base id or its id. */
    private static JsonObject company(StubServer s, String id) {
        JsonObject company = id == null ? null : s.find("companies", "comId", id);
        return company != null || id == null ? company : s.find("companies", "id", id);
    }

    /** The shared member entry of a user in a company, or null. */
    private static JsonObject member(StubServer s, String userId, JsonObject company) {
        if (company == null || userId == null) {
            return null;
        }
        for (JsonElement e : s.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").equals(userId) && str(m, "companyId").equals(str(company, "id"))) {
                return m;
            }
        }
        return null;
    }

    /** A member's department, duty, IM id and last sign-in in a company, or null. */
    private static JsonObject staff(StubServer s, String userId, JsonObject company) {
        for (JsonElement e : arr(s, "staff")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").equals(userId) && str(m, "companyId").equals(str(company, "id"))) {
                return m;
            }
        }
        return null;
    }

    /** Makes a user a plain member of the company in a department. */
    private static void join(StubServer s, String userId, JsonObject company, String deptId) {
        if (member(s, userId, company) == null) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", userId);
            m.addProperty("companyId", str(company, "id"));
            m.addProperty("isMasterAdmin", "0");
            s.list("members").add(m);
        }
        JsonObject staff = staff(s, userId, company);
        if (staff == null) {
            staff = new JsonObject();
            staff.addProperty("userId", userId);
            staff.addProperty("companyId", str(company, "id"));
            staff.addProperty("duty", "");
            staff.addProperty("imId", "");
            staff.addProperty("lastLoginTime", "");
            arr(s, "staff").add(staff);
        }
        staff.addProperty("deptId", deptId);
    }

    /** The departments right below parentId ("0": the top), each with whether it has departments below it. */
    private static JsonArray departments(StubServer s, JsonObject company, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(s, "departments")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "baseId").equals(str(company, "comId")) && str(d, "parentId").equals(parentId)) {
                JsonObject dept = new JsonObject();
                dept.addProperty("id", str(d, "id"));
                dept.addProperty("name", str(d, "name"));
                dept.addProperty("sort", d.get("sort").getAsInt());
                dept.addProperty("hasChild", departmentsBelow(s, str(d, "id")) > 0);
                list.add(dept);
            }
        }
        return list;
    }

    private static int departmentsBelow(StubServer s, String id) {
        int n = 0;
        for (JsonElement e : arr(s, "departments")) {
            n += str(e.getAsJsonObject(), "parentId").equals(id) ? 1 : 0;
        }
        return n;
    }

    private static JsonArray tree(StubServer s, JsonObject company, String parentId) {
        JsonArray list = departments(s, company, parentId);
        for (JsonElement e : list) {
            JsonObject dept = e.getAsJsonObject();
            dept.add("children", tree(s, company, str(dept, "id")));
        }
        return list;
    }

    /** The members of a company: those in one department (deptId), or those whose name or phone holds key. */
    private static JsonArray members(StubServer s, JsonObject company, String deptId, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject user = s.find("users", "userId", str(m, "userId"));
            if (user == null || !str(m, "companyId").equals(str(company, "id"))) {
                continue;
            }
            JsonObject staff = staff(s, str(user, "userId"), company);
            String dept = staff == null || str(staff, "deptId").isEmpty() ? "0" : str(staff, "deptId");
            if ((deptId != null && !deptId.equals(dept)) || (key != null && !matches(user, key, "realname", "phone"))) {
                continue;
            }
            JsonObject member = new JsonObject();
            member.addProperty("userId", str(user, "userId"));
            member.addProperty("imId", staff == null ? "" : str(staff, "imId"));
            member.addProperty("baseId", str(company, "comId"));
            member.addProperty("realname", str(user, "realname"));
            member.addProperty("avatar", str(user, "avatar"));
            member.addProperty("phone", str(user, "phone"));
            member.addProperty("email", str(user, "email"));
            member.addProperty("companyName", str(company, "companyName"));
            list.add(member);
        }
        return list;
    }

    private static boolean matches(JsonObject object, String key, String... fields) {
        for (String field : fields) {
            if (str(object, field).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** The user's companies as the app's AllEnterpriseBean. */
    private static JsonArray enterprises(StubServer s, String userId) {
        JsonArray list = new JsonArray();
        JsonArray companies = LoginRoutes.companiesOf(s, userId);
        JsonObject defaults = section(s).getAsJsonObject("defaults");
        for (int i = 0; i < companies.size(); i++) {
            JsonObject company = companies.get(i).getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("id", str(company, "id"));
            bean.addProperty("baseid", str(company, "comId"));
            bean.addProperty("name", str(company, "companyName"));
            bean.addProperty("logo", str(company, "logo"));
            bean.addProperty("adress", str(company, "companyAddress"));
            bean.addProperty("isMasterAdmin", str(company, "isMasterAdmin"));
            bean.addProperty("isdef", defaults.has(userId) ? str(defaults, userId).equals(str(company, "comId")) : i == 0);
            boolean pending = false;
            for (JsonObject apply : applies(s, s.find("companies", "id", str(company, "id")))) {
                pending |= "0".equals(str(apply, "auditStatus"));
            }
            bean.addProperty("orgApply", pending);
            JsonArray labels = new JsonArray();
            for (JsonObject request : orgRequests(s)) {
                if (str(request, "baseId").equals(str(company, "comId")) && "1".equals(str(request, "auditStatus"))) {
                    labels.add(str(request, "labelId"));
                }
            }
            bean.add("labelIds", labels);
            bean.addProperty("comHasOrg", labels.size() > 0);
            list.add(bean);
        }
        return list;
    }

    private static Object companyCard(StubServer s, String baseId) {
        JsonObject company = company(s, baseId);
        return company == null ? StubServer.fail(500, "企业不存在") : StubServer.ok(company);
    }

    /** A join request as the app reads it. */
    private static JsonObject request(StubServer s, JsonObject request) {
        JsonObject copy = request.deepCopy();
        for (String k : new String[]{"businessLicense", "loa"}) {
            if (str(copy, k).startsWith("/")) {
                copy.addProperty(k, s.url() + str(copy, k));
            }
        }
        return copy;
    }

    /** One page (pageNum from 1) of a list, as the app's PageDataTObject with itemList. */
    private static JsonObject page(JsonArray all, String pageNum, String pageSize) {
        int size = pageSize == null ? 20 : Integer.parseInt(pageSize);
        int num = pageNum == null ? 1 : Integer.parseInt(pageNum);
        JsonArray items = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("recordCount", all.size());
        page.addProperty("curPage", num);
        page.addProperty("pageCount", (all.size() + size - 1) / size);
        page.add("itemList", items);
        return page;
    }
}
