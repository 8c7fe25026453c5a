/*
 * Stand-in server endpoints of registration, passwords, companies and organisations: registration, password reset
 * and change, account and personal info, invitations, join applications (two APIs over one store), company search
 * and creation, organisation join, and the file upload (files are kept in memory and served at the URL returned).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static stubs.server.LoginRoutes.companiesOf;
import static stubs.server.LoginRoutes.smsOk;
import static stubs.server.LoginRoutes.str;

/**
 * Installs the account endpoints on a StubServer and keeps their data in JSON. Data lives in the
 * server's shared lists (users, companies, members, uploads) and in the "account" section of
 * s.state, whose arrays are created on first use by list(). Each handler reads query parameters or
 * a JSON body and answers through StubServer.ok or StubServer.fail. Two kinds of route are
 * registered while the server runs: routeUser adds per-user paths at install for every user and
 * again from addUser for each new one, and each upload adds a GET route for its file. The two
 * join-application APIs share one "applies" array and the apply/whyNot checks.
 */
final class AccountRoutes {

    /** Path prefixes of the endpoints that carry the user's id as the last path segment. */
    private static final String ORG_COMPANIES = "/zqt/v2/com/new_audit/org_add/user_comlist/";
    private static final String ORG_SKIP = "/zqt/v2/com/new_audit/org_add/skip/";
    private static final String FILES = "/tng-boot/md/efs/v3/common/efs/file/";

    private AccountRoutes() {
    }

    static void install(StubServer s) {
        // Reuses the seeded "account" section if there is one, else starts an empty one. Putting
        // it back is harmless when it already existed. The handlers capture this object, so what
        // they add to it stays visible in s.state.
        JsonObject account = s.state.has("account") ? s.state.getAsJsonObject("account") : new JsonObject();
        s.state.add("account", account);

        // Registration: phone check, SMS code check, the account itself.
        s.on("POST", "/zqt/tng-boot/biz/com/v2/com/new_audit/user/register/phone", r ->
                userByPhone(s, r.param("phone")) != null ? StubServer.fail(500, "该手机号已注册") : StubServer.ok("true"));
        // The code is only checked here, not removed. Only the register call and the account
        // completion remove it, so the same code still works for the register request that
        // follows.
        s.on("POST", "/zqt/v2/com/new_audit/user/register/sms_code", r ->
                smsOk(s, nz(r.param("phone")), nz(r.param("smsCode"))) ? StubServer.ok("true")
                        : StubServer.fail(500, "验证码错误，请重新输入"));
        // The checks run in order: phone already used, SMS code, empty password. The code is
        // removed only after all three pass, so a rejected request leaves it usable for a retry.
        s.on("POST", "/zqt/tng-boot/biz/com/v2/com/new_audit/user/register", r -> {
            JsonObject body = r.json();
            String phone = str(body, "phone");
            if (userByPhone(s, phone) != null) {
                return StubServer.fail(500, "该手机号已注册");
            }
            if (!smsOk(s, phone, str(body, "smsCode"))) {
                return StubServer.fail(500, "验证码错误，请重新输入");
            }
            // The username falls back to the phone when empty. Personal accounts are made with
            // isPwNum 0, unlike company accounts, which get 1.
            if (str(body, "password").isEmpty()) {
                return StubServer.fail(500, "密码不能为空");
            }
            s.smsCodes.remove(phone);
            addUser(s, str(body, "username").isEmpty() ? phone : str(body, "username"), phone, str(body, "password"), "", 0);
            return StubServer.ok("注册成功");
        });

        // Passwords: reset (the screen before checked the SMS code), change (forced or not) with the old password.
        s.on("POST", "/tng-boot/md/eorg/user/resetPwd", r -> {
            JsonObject body = r.json();
            // The name is tried first as a userName and then as a phone number. No SMS code is
            // checked here.
            JsonObject user = s.find("users", "userName", str(body, "username"));
            user = user != null ? user : userByPhone(s, str(body, "username"));
            if (user == null) {
                return StubServer.fail(500, "用户不存在");
            }
            if (str(body, "password").isEmpty()) {
                return StubServer.fail(500, "密码不能为空");
            }
            user.addProperty("password", str(body, "password"));
            return StubServer.ok("重置成功");
        });
        s.on("POST", "/tng-boot/biz/com/bizComUser/changePwd", r -> {
            JsonObject body = r.json();
            JsonObject user = s.find("users", "userId", str(body, "userId"));
            if (user == null) {
                return StubServer.fail(500, "用户不存在");
            }
            // Compares the stored plain password with oldPwd. On success isPwNum drops to 0, the
            // value personal accounts start with.
            if (!str(user, "password").equals(str(body, "oldPwd"))) {
                return StubServer.fail(500, "旧密码错误");
            }
            user.addProperty("password", str(body, "newPwd"));
            user.addProperty("isPwNum", 0);
            return StubServer.ok("修改成功");
        });

        // Completing an account (phone and password) and personal info, for the signed-in user.
        s.on("POST", "/zqt/v2/com/new_audit/user/import/available", r -> {
            // The user comes from the session. nz turns a missing session into "", which matches
            // no userId, so that case ends in the 401 below.
            JsonObject user = s.find("users", "userId", nz(s.userOf(r)));
            JsonObject body = r.json();
            String phone = str(body, "phone");
            if (user == null) {
                return StubServer.fail(401, "登录已过期");
            }
            JsonObject owner = userByPhone(s, phone);
            // The phone may already belong to this same user; only another owner blocks it.
            if (owner != null && owner != user) {
                return StubServer.fail(500, "该手机号已被其他账号使用");
            }
            if (!smsOk(s, phone, str(body, "smsCode"))) {
                return StubServer.fail(500, "验证码错误，请重新输入");
            }
            s.smsCodes.remove(phone);
            user.addProperty("phone", phone);
            user.addProperty("password", str(body, "password"));
            return StubServer.ok("完善成功");
        });
        s.on("POST", "/zqt/v2/com/new_audit/user/registry/available", r -> {
            JsonObject user = s.find("users", "userId", nz(s.userOf(r)));
            if (user == null) {
                return StubServer.fail(401, "登录已过期");
            }
            JsonObject body = r.json();
            if (str(body, "realname").isEmpty()) {
                return StubServer.fail(500, "真实姓名不能为空");
            }
            // All six fields are overwritten from the body on every call, not only the ones the
            // app sent.
            for (String k : new String[]{"avatar", "email", "qq", "realname", "sex", "weixin"}) {
                user.addProperty(k, str(body, k));
            }
            return StubServer.ok("设置成功");
        });

        // Invitations of a personal account.
        s.on("GET", "/tng-boot/biz/com/invite/listForUser", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : list(account, "invites")) {
                JsonObject invite = e.getAsJsonObject();
                // Both the userId and the status must match exactly; a missing status parameter is
                // compared as "".
                if (str(invite, "userId").equals(r.param("userId")) && str(invite, "status").equals(nz(r.param("status")))) {
                    JsonObject company = s.find("companies", "id", str(invite, "companyId"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(invite, "id"));
                    row.addProperty("comName", str(company, "companyName"));
                    row.addProperty("logo", str(company, "logo"));
                    rows.add(row);
                }
            }
            return StubServer.ok(page(rows, "records", "current", "total", r.param("pageNo"), r.param("pageSize")));
        });
        // Invite status "0" is pending, "1" accepted, "2" ignored. answerInvite only moves an
        // invite away from "0".
        s.on("POST", "/tng-boot/biz/com/invite/accept", r -> answerInvite(s, account, r, "1"));
        s.on("POST", "/tng-boot/biz/com/invite/ignore", r -> answerInvite(s, account, r, "2"));

        // Join applications: search a company, apply, list them (personal accounts' API).
        s.on("GET", "/tng-boot/biz/com/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("companies")) {
                // An empty or missing keyword finds nothing rather than every company. Rows are
                // deep copies, so later changes to the reply leave the stored companies unchanged.
                if (!nz(r.param("keyword")).isEmpty() && str(e.getAsJsonObject(), "companyName").contains(r.param("keyword"))) {
                    found.add(e.getAsJsonObject().deepCopy());
                }
            }
            return StubServer.ok(found);
        });
        s.on("POST", "/tng-boot/biz/com/userJoin", r -> {
            JsonObject body = r.json();
            // The personal API identifies the company by its internal "id" (the comId field of the
            // body). It passes no name and no id, so it only ever makes a new application.
            return apply(s, account, r, str(body, "userId"), s.find("companies", "id", str(body, "comId")), "", null);
        });
        s.on("GET", "/tng-boot/biz/com/userJoin/applyList", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : appliesOf(account, r.param("userId"))) {
                // The whole company row is copied, with the application's auditStatus written over
                // the company's own.
                JsonObject row = s.find("companies", "id", str(a, "companyId")).deepCopy();
                row.addProperty("auditStatus", str(a, "auditStatus"));
                rows.add(row);
            }
            return StubServer.ok(page(rows, "records", "current", "total", r.param("pageNo"), r.param("pageSize")));
        });

        // Join applications through the registration API: search, check, apply, list.
        s.on("GET", "/zqt/v2/com/new_audit/com_add/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.list("companies")) {
                JsonObject company = e.getAsJsonObject();
                if (!nz(r.param("name")).isEmpty() && str(company, "companyName").contains(r.param("name"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("comName", str(company, "companyName"));
                    // The registration API uses the company's "comId" (the nb… key) as baseid. The
                    // personal API uses "id" (the nc… key).
                    row.addProperty("baseid", str(company, "comId"));
                    row.addProperty("legalName", str(company, "legalPerson"));
                    found.add(row);
                }
            }
            return StubServer.ok(found);
        });
        s.on("POST", "/zqt/v2/com/new_audit/com_add/search/focus", r -> {
            JsonObject company = s.find("companies", "comId", nz(r.param("baseId")));
            if (company == null) {
                return StubServer.fail(500, "企业不存在");
            }
            // When whyNot finds a reason, the reply's status becomes 700 with the reason as data.
            // Otherwise it is 200 with empty data.
            String why = whyNot(s, account, nz(s.userOf(r)), company);
            JsonObject rsp = StubServer.ok(why == null ? "" : why);
            rsp.addProperty("status", why == null ? 200 : 700);
            return rsp;
        });
        s.on("POST", "/zqt/v2/com/new_audit/com_add/apply", r -> {
            JsonObject body = r.json();
            // This API looks the company up by comId. It also passes the body's name and id, so a
            // rejected application can be sent again.
            return apply(s, account, r, str(body, "userId"), s.find("companies", "comId", str(body, "baseId")),
                    str(body, "name"), str(body, "id"));
        });
        s.on("GET", "/zqt/v2/com/new_audit/com_add/apply/list", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : appliesOf(account, r.param("userId"))) {
                JsonObject company = s.find("companies", "id", str(a, "companyId"));
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "auditStatus", "auditResult", "date"}) {
                    row.addProperty(k, str(a, k));
                }
                row.addProperty("comName", str(company, "companyName"));
                row.addProperty("baseId", str(company, "comId"));
                row.addProperty("defCom", "0");
                rows.add(row);
            }
            JsonObject data = page(rows, "itemList", "curPage", "recordCount", r.param("pageNum"), r.param("pageSize"));
            // The page size is floored at 1 as page() does. The page count rounds up: 23 rows at
            // size 10 give (23+9)/10 = 3.
            int size = Math.max(1, parse(r.param("pageSize"), 10));
            data.addProperty("pageCount", (rows.size() + size - 1) / size);
            return StubServer.ok(data);
        });

        // Creating a company: the business registry search (read from "results"), then the company and its account.
        s.on("GET", "/search", r -> {
            JsonArray found = new JsonArray();
            // Matches are taken from the seeded "registry" array of the account section, not from
            // the companies that exist. An empty key finds nothing.
            for (JsonElement e : list(account, "registry")) {
                if (!nz(r.param("key")).isEmpty() && str(e.getAsJsonObject(), "comName").contains(r.param("key"))) {
                    found.add(e.getAsJsonObject().deepCopy());
                }
            }
            // This reply carries its rows in "results", not "data" (CreateCompanyPresenter.search reads results).
            JsonObject rsp = new JsonObject();
            rsp.addProperty("status", 200);
            rsp.add("results", found);
            rsp.addProperty("msg", "成功");
            return rsp;
        });
        s.on("POST", "/zqt/v2/com/new_audit/com_create/new", r -> {
            JsonObject body = r.json();
            JsonObject user = s.find("users", "userId", str(body, "userId"));
            if (user == null) {
                return StubServer.fail(500, "用户不存在");
            }
            if (str(body, "name").isEmpty() || str(body, "code").isEmpty()) {
                return StubServer.fail(500, "企业名称和统一社会信用代码不能为空");
            }
            // A company that matches either the credit code or the name already counts as
            // registered.
            if (s.find("companies", "socialCreditcode", str(body, "code")) != null
                    || s.find("companies", "companyName", str(body, "name")) != null) {
                return StubServer.fail(500, "该企业已注册，请申请加入");
            }
            // New keys come from the company count. With 3 companies, the new one gets id "nc4"
            // and comId "nb4". The creator is added as its master admin.
            String n = String.valueOf(s.list("companies").size() + 1);
            JsonObject company = new JsonObject();
            company.addProperty("id", "nc" + n);
            company.addProperty("comId", "nb" + n);
            company.addProperty("companyName", str(body, "name"));
            company.addProperty("companyAddress", "");
            company.addProperty("logo", "");
            company.addProperty("auditStatus", "0");
            company.addProperty("socialCreditcode", str(body, "code"));
            company.addProperty("legalPerson", str(body, "legalName"));
            s.list("companies").add(company);
            JsonObject member = new JsonObject();
            member.addProperty("userId", str(user, "userId"));
            member.addProperty("companyId", "nc" + n);
            member.addProperty("isMasterAdmin", "1");
            s.list("members").add(member);
            // The company's own account signs in with its credit code and a first password it must change.
            String password = "Qy" + UUID.randomUUID().toString().replace("-", "").substring(0, 6) + "8a";
            // The company account has the credit code as username, no phone, and isPwNum 1. The
            // reply returns this generated password in plain text.
            JsonObject comUser = addUser(s, str(body, "code"), "", password, str(body, "legalName"), 1);
            JsonObject data = new JsonObject();
            data.addProperty("comName", str(body, "name"));
            data.addProperty("baseId", "nb" + n);
            data.addProperty("phone", str(user, "phone"));
            data.addProperty("password", password);
            data.addProperty("legalName", str(body, "legalName"));
            data.addProperty("username", str(body, "code"));
            data.addProperty("userId", str(comUser, "userId"));
            data.addProperty("code", str(body, "code"));
            return StubServer.ok(data);
        });

        // Joining an organisation: the admin's companies, the organisation's config, the apply and the skip.
        s.on("GET", "/zqt/v2/com/new_audit/org_add/url_org/config", r -> {
            JsonObject config = null;
            for (JsonElement e : list(account, "orgConfigs")) {
                // If several configs share a labelId, the last one wins. With no config, both
                // flags are 0 and no material is required.
                if (str(e.getAsJsonObject(), "labelId").equals(nz(r.param("labelId")))) {
                    config = e.getAsJsonObject();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("showCard", config == null ? 0 : config.get("showCard").getAsInt());
            data.addProperty("showBook", config == null ? 0 : config.get("showBook").getAsInt());
            return StubServer.ok(data);
        });
        s.on("POST", "/zqt/v2/com/new_audit/org_add/apply", r -> {
            JsonObject body = r.json();
            JsonObject company = s.find("companies", "comId", str(body, "baseId"));
            if (company == null || str(body, "labelId").isEmpty()) {
                return StubServer.fail(500, "请选择企业和要加入的组织");
            }
            for (JsonElement e : list(account, "orgConfigs")) {
                JsonObject config = e.getAsJsonObject();
                // showCard 1 requires a businessLicense and showBook 1 requires a loa. Every
                // config with the requested labelId is checked.
                if (str(config, "labelId").equals(str(body, "labelId"))
                        && (config.get("showCard").getAsInt() == 1 && str(body, "businessLicense").isEmpty()
                        || config.get("showBook").getAsInt() == 1 && str(body, "loa").isEmpty())) {
                    return StubServer.fail(500, "请上传该组织要求的材料");
                }
            }
            // The whole body is stored as the application, with a new "oa" id and status "0". No
            // check is made for an earlier application to the same organisation.
            JsonObject apply = body.deepCopy();
            apply.addProperty("id", "oa" + (list(account, "orgApplies").size() + 1));
            apply.addProperty("auditStatus", "0");
            list(account, "orgApplies").add(apply);
            return StubServer.ok("提交成功");
        });
        // Registers the per-user routes for every user present at install. Users made later get
        // theirs from addUser.
        for (JsonElement e : s.list("users")) {
            routeUser(s, str(e.getAsJsonObject(), "userId"));
        }

        // Uploads: every file part is kept and served at the URL returned, which ends with the file's name.
        s.on("POST", "/tng-boot/md/efs/v3/common/efs/upload", r -> {
            JsonArray urls = new JsonArray();
            for (Object[] part : fileParts(r)) {
                // A random folder per file keeps two uploads with the same name on separate paths.
                // The GET route added here returns the raw bytes.
                String path = FILES + UUID.randomUUID().toString().replace("-", "") + "/" + part[0];
                byte[] bytes = (byte[]) part[1];
                s.on("GET", path, get -> new StubServer.Reply(200, "application/octet-stream", bytes));
                JsonObject upload = new JsonObject();
                upload.addProperty("url", s.url() + path);
                upload.addProperty("name", (String) part[0]);
                upload.addProperty("size", bytes.length);
                s.list("uploads").add(upload);
                urls.add(s.url() + path);
            }
            // A body with no file part, or with no boundary in its Content-Type, is rejected.
            return urls.size() == 0 ? StubServer.fail(500, "请选择要上传的文件") : StubServer.ok(urls);
        });
    }

    /** The endpoints whose path ends with the user's id, for one user. */
    private static void routeUser(StubServer s, String userId) {
        // The route is bound to this userId when it is registered. Only companies where the user's
        // isMasterAdmin is "1" are listed, each with the user's own phone.
        s.on("GET", ORG_COMPANIES + userId, r -> {
            JsonObject user = s.find("users", "userId", userId);
            JsonArray rows = new JsonArray();
            for (JsonElement e : companiesOf(s, userId)) {
                JsonObject company = e.getAsJsonObject();
                if ("1".equals(str(company, "isMasterAdmin"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(company, "id"));
                    row.addProperty("phone", str(user, "phone"));
                    row.addProperty("creditId", str(company, "socialCreditcode"));
                    row.addProperty("comName", str(company, "companyName"));
                    row.addProperty("baseId", str(company, "comId"));
                    row.addProperty("legalName", str(company, "legalPerson"));
                    rows.add(row);
                }
            }
            return StubServer.ok(rows);
        });
        s.on("GET", ORG_SKIP + userId, r -> {
            // Only sets the orgSkipped flag on the user; no application is stored.
            s.find("users", "userId", userId).addProperty("orgSkipped", true);
            return StubServer.ok("已跳过");
        });
    }

    private static JsonObject addUser(StubServer s, String userName, String phone, String password, String realname,
                                      int isPwNum) {
        JsonObject user = new JsonObject();
        // The id comes from the user count. With 5 users, the new one is "nu6". Every account made
        // here has type "com", personal or company.
        user.addProperty("userId", "nu" + (s.list("users").size() + 1));
        user.addProperty("userName", userName);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("realname", realname);
        user.addProperty("type", "com");
        user.addProperty("isPwNum", isPwNum);
        for (String k : new String[]{"sex", "email", "qq", "weixin", "avatar", "idCard"}) {
            user.addProperty(k, "");
        }
        s.list("users").add(user);
        // Registers the per-user routes right away, so the new user can use the organisation
        // endpoints without a restart.
        routeUser(s, str(user, "userId"));
        return user;
    }

    private static Object answerInvite(StubServer s, JsonObject account, StubServer.Request r, String status) {
        String user = s.userOf(r);
        for (JsonElement e : list(account, "invites")) {
            JsonObject invite = e.getAsJsonObject();
            // The invite must carry both the requested id and the session's user. An invite of
            // another user reads as not found.
            if (str(invite, "id").equals(r.param("id")) && str(invite, "userId").equals(user)) {
                if (!"0".equals(str(invite, "status"))) {
                    return StubServer.fail(500, "该邀请已处理");
                }
                invite.addProperty("status", status);
                // Accepting adds a plain (not master admin) membership. Ignoring changes only the
                // status.
                if ("1".equals(status)) {
                    JsonObject member = new JsonObject();
                    member.addProperty("userId", user);
                    member.addProperty("companyId", str(invite, "companyId"));
                    member.addProperty("isMasterAdmin", "0");
                    s.list("members").add(member);
                }
                return StubServer.ok("1".equals(status) ? "接受成功" : "忽略成功");
            }
        }
        return StubServer.fail(500, "邀请不存在");
    }

    /** A new application, or (with an id) a rejected one sent again. */
    private static Object apply(StubServer s, JsonObject account, StubServer.Request r, String userId, JsonObject company,
                                String name, String id) {
        // With a session, it must be the same userId as the body. Without one, the user only has
        // to exist. The && binds before the ||.
        if (s.userOf(r) != null && !s.userOf(r).equals(userId) || s.find("users", "userId", userId) == null) {
            return StubServer.fail(500, "用户不存在");
        }
        if (company == null) {
            return StubServer.fail(500, "企业不存在");
        }
        // A resubmission only works for the user's own application with auditStatus "2". It goes
        // back to "0" with a cleared result and today's date, without passing whyNot again.
        if (id != null && !id.isEmpty()) {
            for (JsonObject a : appliesOf(account, userId)) {
                if (str(a, "id").equals(id) && "2".equals(str(a, "auditStatus"))) {
                    a.addProperty("auditStatus", "0");
                    a.addProperty("auditResult", "");
                    a.addProperty("date", today());
                    return StubServer.ok("申请已重新提交，请等待审核");
                }
            }
            return StubServer.fail(500, "该申请不能重新提交");
        }
        String why = whyNot(s, account, userId, company);
        if (why != null) {
            return StubServer.fail(500, why);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", "ap" + (list(account, "applies").size() + 1));
        a.addProperty("userId", userId);
        a.addProperty("companyId", str(company, "id"));
        // An empty name falls back to the user's realname. The id is "ap" plus the new count, e.g.
        // "ap1" for the first application.
        a.addProperty("name", name.isEmpty() ? str(s.find("users", "userId", userId), "realname") : name);
        a.addProperty("auditStatus", "0");
        a.addProperty("auditResult", "");
        a.addProperty("date", today());
        list(account, "applies").add(a);
        return StubServer.ok("申请已提交，请等待审核");
    }

    /** Why the user can't apply to the company (a member, or an application waiting), else null. */
    private static String whyNot(StubServer s, JsonObject account, String userId, JsonObject company) {
        for (JsonElement e : companiesOf(s, userId)) {
            if (str(e.getAsJsonObject(), "id").equals(str(company, "id"))) {
                return "您已是该企业成员";
            }
        }
        for (JsonObject a : appliesOf(account, userId)) {
            if (str(a, "companyId").equals(str(company, "id")) && "0".equals(str(a, "auditStatus"))) {
                return "您已申请加入该企业，请等待审核";
            }
        }
        return null;
    }

    private static List<JsonObject> appliesOf(JsonObject account, String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : list(account, "applies")) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    /** One page (1-based) of the rows, with the page number and the row count under the given names. */
    private static JsonObject page(JsonArray rows, String rowsName, String currentName, String totalName, String pageNo,
                                   String pageSize) {
        // Missing or non-numeric values give page 1 and size 10; values below 1 become 1. With 23
        // rows and size 10, page 2 holds rows 10–19 and page 3 rows 20–22. A page past the end is
        // empty, but the total still says 23.
        int no = Math.max(1, parse(pageNo, 1));
        int size = Math.max(1, parse(pageSize, 10));
        JsonArray part = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            part.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(rowsName, part);
        data.addProperty(currentName, no);
        data.addProperty(totalName, rows.size());
        return data;
    }

    /** The file parts of a multipart body, each as {file name, bytes}. */
    private static List<Object[]> fileParts(StubServer.Request r) {
        List<Object[]> parts = new ArrayList<>();
        String type = nz(r.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        // The boundary ends at a ';' and loses its quotes. The "--" prefix makes it the delimiter
        // as it appears in the body.
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so the file's bytes come back unchanged.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            // Text before the first delimiter and the closing "--" part have no blank line ending
            // their headers, so they are skipped.
            if (headEnd < 0) {
                continue;
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"")
                    .matcher(part.substring(0, headEnd));
            // Only parts with a non-empty filename count; plain form fields have none and are
            // dropped.
            if (name.find() && !name.group(1).isEmpty()) {
                String content = part.substring(headEnd + 4);
                // Drops the CRLF that precedes the next delimiter, so the file bytes end where the
                // file ends.
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                // The name was read as ISO-8859-1 bytes, so it is decoded again as UTF-8. The
                // regex keeps only what follows the last / or \: "C:\docs\a.png" gives "a.png".
                String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                parts.add(new Object[]{fileName.replaceAll(".*[/\\\\]", ""), content.getBytes(StandardCharsets.ISO_8859_1)});
            }
        }
        return parts;
    }

    private static JsonObject userByPhone(StubServer s, String phone) {
        // A null or empty phone never matches, so accounts made without a phone (company accounts)
        // are not found here.
        return phone == null || phone.isEmpty() ? null : s.find("users", "phone", phone);
    }

    /**
     * Returns the live array, adding an empty one first when missing, so rows added by callers
     * stay in the section.
     */
    private static JsonArray list(JsonObject section, String name) {
        if (!section.has(name)) {
            section.add(name, new JsonArray());
        }
        return section.getAsJsonArray(name);
    }

    private static int parse(String value, int otherwise) {
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing parameter
            // also gives the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static String today() {
        // The local date as year-month-day with dashes, e.g. 2024-03-09.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
