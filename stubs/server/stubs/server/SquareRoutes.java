/*
 * Stand-in server endpoints of company search and square, external contacts and business-card recognition.
 * - Company search (companyList, staffMainList) over the seed's registry ("square.registry"; an entry with a
 *   companyId takes name, address, legal person and credit code from the shared "companies"): the key matches the
 *   name or the legal person (highlighted as the app expects), the filter codes are the app's list indexes
 *   (status, capital, year, industry; adcode "0" = whole country, "xx0000" a province, "xxxx00" a city), sorter
 *   0-4, pages of 10.
 * - External contacts per owner ("square.outer"): list in pages, search, add, delete.
 * - Card recognition: the photo's pixels carry the card text as a grid of 8x8 cells (dark = 1, read row by row,
 *   8 cells a byte, most significant bit first, up to a 0 byte); the UTF-8 text holds "field:value" lines with
 *   the card's fields (name, cellphone, position, company, email, address).
 * - The profile of a user a QR code names ("userId,baseId").
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static stubs.server.LoginRoutes.str;

final class SquareRoutes {

    private static final String BASE = "/tng-boot/md/emsg/";
    private static final int PAGE_SIZE = 10;
    private static final String HIGHLIGHT = "<i style=\"color: #fd6600;font-style: normal;\">";
    /** The app's filter lists: the code sent is the index. */
    private static final String[] STATUS = {"不限", "在业", "开业经营异常", "吊销", "注销", "清算中", "迁入", "撤销", "停业",
            "筹建", "经营期限届满", "拟注销", "其他"};
    /** Capital buckets in 10k yuan, as the app labels them: 0万-100万, 100万-200万, 200万-500万, 500万-1000万, 1000万以上. */
    private static final int[][] CAPITAL = {{0, Integer.MAX_VALUE}, {0, 100}, {100, 200}, {200, 500}, {500, 1000},
            {1000, Integer.MAX_VALUE}};
    /** Years since founding: 1年内, 1-5年, 5-10年, 10-15年, 15年以上. */
    private static final int[][] YEARS = {{0, Integer.MAX_VALUE}, {0, 1}, {1, 5}, {5, 10}, {10, 15}, {15, Integer.MAX_VALUE}};
    private static int nextOuterId = 100;

    private SquareRoutes() {
    }

    static void install(StubServer s) {
        s.on("GET", BASE + "v2/search/companyList", r -> {
            List<JsonObject> found = search(s, r);
            JsonArray items = new JsonArray();
            String key = r.param("key");
            for (JsonObject c : page(found, r.param("page"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(c, "id"));
                item.addProperty("company_name_s", mark(str(c, "name"), key));
                item.addProperty("company_status_s", str(c, "status"));
                item.addProperty("company_adress_s", mark(str(c, "address"), key));
                item.addProperty("legal_person_s", mark(str(c, "legalPerson"), key));
                item.addProperty("register_date_s", str(c, "registerDate"));
                item.addProperty("registered_capital_s", c.get("capital").getAsInt() + "万人民币");
                item.addProperty("unique_social_code_s", str(c, "creditCode"));
                items.add(item);
            }
            return StubServer.ok(pageData(found.size(), r.param("page"), PAGE_SIZE, items));
        });
        s.on("GET", BASE + "v2/search/staffMainList", r -> {
            List<JsonObject> found = search(s, r);
            JsonArray items = new JsonArray();
            String key = r.param("key");
            for (JsonObject c : page(found, r.param("page"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(c, "id") + "_legal");
                item.addProperty("companyName", mark(str(c, "name"), key));
                item.addProperty("man", mark(str(c, "legalPerson"), key));
                items.add(item);
            }
            return StubServer.ok(pageData(found.size(), r.param("page"), PAGE_SIZE, items));
        });

        // The list's path carries the owner; one endpoint per seed user.
        for (JsonElement user : s.list("users")) {
            String owner = str(user.getAsJsonObject(), "userId");
            s.on("GET", BASE + "v3/company/contact/user/external/" + owner, r -> {
                List<JsonObject> mine = outerOf(s, owner, "");
                int size = parse(r.param("rownum"), PAGE_SIZE);
                return StubServer.ok(pageData(mine.size(), r.param("pageNum"), size, page(mine, r.param("pageNum"), size)));
            });
        }
        s.on("GET", BASE + "v3/company/contact/user/external/search", r ->
                StubServer.ok(outerOf(s, r.param("userId"), r.param("search") == null ? "" : r.param("search"))));
        s.on("POST", BASE + "v3/company/contact/user/external", r -> {
            JsonObject body = r.json();
            if (str(body, "userid").isEmpty() || str(body, "name").isEmpty() || str(body, "phone").isEmpty()) {
                return StubServer.fail(500, "姓名和电话不能为空");
            }
            JsonObject contact = new JsonObject();
            String id = "e" + (nextOuterId++);
            JsonObject user = s.find("users", "phone", str(body, "phone"));
            contact.addProperty("id", id);
            contact.addProperty("owner", str(body, "userid"));
            // The contact's own key: the user with that phone, else the record.
            contact.addProperty("userid", user != null ? str(user, "userId") : id);
            for (String field : new String[]{"name", "phone", "email", "company", "deptname", "position", "address",
                    "note"}) {
                contact.addProperty(field, str(body, field));
            }
            contact.addProperty("avatar", "");
            contact.addProperty("sex", user != null ? str(user, "sex") : "");
            outer(s).add(contact);
            return StubServer.ok("添加成功");
        });
        s.on("DELETE", BASE + "v3/company/contact/user/external", r -> {
            JsonArray all = outer(s);
            for (int i = 0; i < all.size(); i++) {
                JsonObject contact = all.get(i).getAsJsonObject();
                if (str(contact, "owner").equals(r.param("userId")) && str(contact, "id").equals(r.param("externalId"))) {
                    all.remove(i);
                    return StubServer.ok("删除成功");
                }
            }
            return StubServer.fail(500, "联系人不存在");
        });

        s.on("POST", BASE + "v2/ocr/bcard/upload/format", r -> {
            String text = readCard(str(r.json(), "image"));
            JsonObject card = new JsonObject();
            for (String line : text.split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    card.addProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            return str(card, "name").isEmpty() && str(card, "cellphone").isEmpty()
                    ? StubServer.fail(500, "未识别到名片信息") : StubServer.ok(card);
        });

        s.on("GET", "/tng-boot/biz/com/v3_1/company/user/profile", r -> {
            JsonObject user = s.find("users", "userId", r.param("userId"));
            if (user == null) {
                return StubServer.fail(500, "用户不存在");
            }
            JsonObject profile = user.deepCopy();
            profile.remove("password");
            profile.addProperty("nickname", str(user, "realname"));
            JsonObject company = s.find("companies", "comId", r.param("baseId"));
            profile.addProperty("baseId", r.param("baseId"));
            profile.addProperty("companyName", company == null ? "" : str(company, "companyName"));
            profile.addProperty("companyLogo", company == null ? "" : str(company, "logo"));
            return StubServer.ok(profile);
        });
    }

    /** The registry entries the request's key and filters match, in the requested order. */
    private static List<JsonObject> search(StubServer s, StubServer.Request r) {
        String key = r.param("key") == null ? "" : r.param("key").trim();
        int status = parse(r.param("status"), 0);
        int capital = parse(r.param("capital"), 0);
        int year = parse(r.param("year"), 0);
        String industry = r.param("industry") == null ? "0" : r.param("industry");
        String adcode = r.param("adcode") == null ? "0" : r.param("adcode");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : s.state.getAsJsonObject("square").getAsJsonArray("registry")) {
            JsonObject c = entry(s, element.getAsJsonObject());
            int cap = c.get("capital").getAsInt();
            long age = ChronoUnit.YEARS.between(LocalDate.parse(str(c, "registerDate")), LocalDate.now());
            if ((str(c, "name").contains(key) || str(c, "legalPerson").contains(key))
                    && (status <= 0 || status >= STATUS.length || STATUS[status].equals(str(c, "status")))
                    && (capital <= 0 || capital >= CAPITAL.length || cap >= CAPITAL[capital][0] && cap < CAPITAL[capital][1])
                    && (year <= 0 || year >= YEARS.length || age >= YEARS[year][0] && age < YEARS[year][1])
                    && ("0".equals(industry) || industry.equals(str(c, "industry")))
                    && inArea(str(c, "adcode"), adcode)) {
                found.add(c);
            }
        }
        Comparator<JsonObject> byCapital = Comparator.comparingInt(c -> c.get("capital").getAsInt());
        Comparator<JsonObject> byDate = Comparator.comparing(c -> str(c, "registerDate"));
        switch (parse(r.param("sorter"), 0)) {
            case 1:
                found.sort(byCapital.reversed());
                break;
            case 2:
                found.sort(byCapital);
                break;
            case 3:
                found.sort(byDate);
                break;
            case 4:
                found.sort(byDate.reversed());
                break;
            default:
                break;
        }
        return found;
    }

    /** A registry entry with the shared company's fields filled in. */
    private static JsonObject entry(StubServer s, JsonObject entry) {
        JsonObject c = entry.deepCopy();
        JsonObject company = c.has("companyId") ? s.find("companies", "id", str(c, "companyId")) : null;
        if (company != null) {
            c.addProperty("name", str(company, "companyName"));
            c.addProperty("address", str(company, "companyAddress"));
            c.addProperty("legalPerson", str(company, "legalPerson"));
            c.addProperty("creditCode", str(company, "socialCreditcode"));
        }
        return c;
    }

    private static boolean inArea(String code, String adcode) {
        if ("0".equals(adcode) || adcode.isEmpty()) {
            return true;
        }
        String prefix = adcode.endsWith("0000") ? adcode.substring(0, 2)
                : adcode.endsWith("00") ? adcode.substring(0, 4) : adcode;
        return code.startsWith(prefix);
    }

    private static String mark(String text, String key) {
        return key == null || key.trim().isEmpty() ? text : text.replace(key.trim(), HIGHLIGHT + key.trim() + "</i>");
    }

    private static <T> List<T> page(List<T> all, String pageNo) {
        return page(all, pageNo, PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> all, String pageNo, int size) {
        int from = Math.max(0, (parse(pageNo, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonObject pageData(int total, String pageNo, int size, Object items) {
        JsonObject data = new JsonObject();
        data.addProperty("recordCount", total);
        data.addProperty("curPage", parse(pageNo, 1));
        data.addProperty("pageCount", (total + size - 1) / size);
        data.add("itemList", StubServer.GSON.toJsonTree(items));
        return data;
    }

    private static JsonArray outer(StubServer s) {
        return s.state.getAsJsonObject("square").getAsJsonArray("outer");
    }

    /** The owner's external contacts whose name, phone or company contains the text. */
    private static List<JsonObject> outerOf(StubServer s, String owner, String text) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : outer(s)) {
            JsonObject c = element.getAsJsonObject();
            if (str(c, "owner").equals(owner) && (str(c, "name").contains(text) || str(c, "phone").contains(text)
                    || str(c, "company").contains(text))) {
                mine.add(c);
            }
        }
        return mine;
    }

    /** The card text a photo's cell grid carries (see the top of this file); "" when there is none. */
    private static String readCard(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            int columns = image.getWidth() / 8;
            int cells = columns * (image.getHeight() / 8);
            for (int cell = 0; cell + 8 <= cells; cell += 8) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = (cell + bit) % columns * 8 + 4;
                    int y = (cell + bit) / columns * 8 + 4;
                    int rgb = image.getRGB(x, y);
                    int luminance = ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                    b = b << 1 | (luminance < 128 ? 1 : 0);
                }
                if (b == 0) {
                    break;
                }
                text.write(b);
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception notAnImage) {
            return "";
        }
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }
}
