/*
 * Stand-in server endpoints of the start and sign-in: captcha, phone check, SMS codes, sign-in with password or
 * SMS code, token checks, the user's companies and the visit log.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class LoginRoutes {

    /** The key the app encrypts passwords with (AESUtils.Encrypt in UserLoginPresenter). */
    private static final String AES_KEY = "AES_KEY_16_BYTES";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginRoutes() {
    }

    static void install(StubServer s) {
        s.on("GET", "/tng-boot/md/eauth/mm/getCheckCodeBase64", r -> {
            String key = UUID.randomUUID().toString();
            String code = digits(4);
            s.captchas.put(key, code);
            JsonObject data = new JsonObject();
            data.addProperty("key", key);
            data.addProperty("code", "data:image/jpg;base64," + Base64.getEncoder().encodeToString(captchaImage(code)));
            return StubServer.ok(data);
        });
        s.on("GET", "/tng-boot/biz/com/bizComUser/validate/phone", r -> {
            String phone = r.param("phone");
            return s.find("users", "phone", phone) == null ? StubServer.fail(500, "该手机号未注册")
                    : StubServer.ok("true");
        });
        s.on("POST", "/tng-boot/md/emsg/sms/send", r -> {
            String phone = str(r.json(), "phone");
            if (phone.isEmpty()) {
                return StubServer.fail(500, "手机号不能为空");
            }
            String code = digits(6);
            s.smsCodes.put(phone, code);
            // The code is only printed to the server's console rather than sent to the phone by
            // SMS, so whoever tests the sign-in reads it there; smsOk later checks the code sent
            // back against the one kept here in smsCodes for that phone.
            System.out.println("[server] SMS code for " + phone + ": " + code);
            return StubServer.ok(new JsonObject());
        });
        s.on("POST", "/tng-boot/md/emsg/sms/validate", r -> {
            JsonObject body = r.json();
            return StubServer.ok(String.valueOf(smsOk(s, str(body, "phone"), str(body, "code"))));
        });
        s.on("POST", "/tng-boot/md/eorg/user/verifyUserApp", r -> signIn(s, r.json()));
        // For a known token this gives an empty JSON object, whereas an OpenID Connect userinfo
        // endpoint always returns at least the sub claim that names the user.
        s.on("GET", "/protocol/openid-connect/userinfo", r -> {
            String user = s.userOf(r);
            return user == null ? new StubServer.Reply(401, "application/json",
                    "{\"error\":\"invalid_token\"}".getBytes(StandardCharsets.UTF_8)) : new JsonObject();
        });
        s.on("GET", "/tng-boot/biz/auth/check", r -> s.userOf(r) == null
                ? StubServer.fail(401, "登录已过期") : StubServer.ok("true"));
        s.on("GET", "/tng-boot/biz/com/audit/list", r -> StubServer.ok(companiesOf(s, r.param("userId"))));
        s.on("GET", "/tng-boot/biz/admin/log/save", r -> {
            JsonObject log = new JsonObject();
            for (String k : new String[]{"userId", "type", "code", "device", "paltform", "appId", "orgId"}) {
                log.addProperty(k, r.param(k));
            }
            s.list("logs").add(log);
            return StubServer.ok("");
        });
    }

    private static Object signIn(StubServer s, JsonObject body) {
        String username = str(body, "username");
        JsonObject user = s.find("users", "userName", username);
        if (user == null) {
            user = s.find("users", "phone", username);
        }
        if ("1".equals(str(body, "code"))) {
            JsonObject sms = body.has("smsValidDto") ? body.getAsJsonObject("smsValidDto") : new JsonObject();
            if (user == null) {
                return StubServer.fail(500, "该手机号未注册");
            }
            if (!smsOk(s, str(sms, "phone"), str(sms, "code"))) {
                return StubServer.fail(500, "验证码错误");
            }
        } else {
            String captchaKey = str(body, "captcha_key");
            if (!captchaKey.isEmpty()) {
                String expected = s.captchas.remove(captchaKey);
                if (expected == null || !expected.equalsIgnoreCase(str(body, "captcha_value"))) {
                    return StubServer.fail(500, "图形验证码错误");
                }
            }
            if (user == null || !str(user, "password").equals(password(str(body, "password")))) {
                return StubServer.fail(500, "用户名或密码错误");
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, str(user, "userId"));
        JsonObject details = new JsonObject();
        details.addProperty("token", token);
        details.addProperty("userId", str(user, "userId"));
        details.addProperty("userName", str(user, "userName"));
        details.addProperty("password", str(user, "password"));
        details.addProperty("phone", str(user, "phone"));
        details.addProperty("realname", str(user, "realname"));
        details.addProperty("isPwNum", str(user, "isPwNum").isEmpty() ? 0 : Integer.parseInt(str(user, "isPwNum")));
        JsonArray companies = companiesOf(s, str(user, "userId"));
        if (companies.size() > 0) {
            JsonObject first = companies.get(0).getAsJsonObject();
            details.addProperty("companyId", str(first, "id"));
            details.addProperty("companyName", str(first, "companyName"));
            details.addProperty("baseId", str(first, "comId"));
            details.addProperty("isMasterAdmin", str(first, "isMasterAdmin"));
            JsonObject audit = new JsonObject();
            audit.addProperty("isMasterAdmin", str(first, "isMasterAdmin"));
            audit.addProperty("status", str(first, "auditStatus"));
            details.add("auditDto", audit);
        }
        return StubServer.ok(details);
    }

    /** The companies a user belongs to, as the app's GetBusinessCardBean. */
    static JsonArray companiesOf(StubServer s, String userId) {
        JsonArray result = new JsonArray();
        for (JsonElement element : s.list("members")) {
            JsonObject member = element.getAsJsonObject();
            if (str(member, "userId").equals(userId)) {
                JsonObject company = s.find("companies", "id", str(member, "companyId")).deepCopy();
                company.addProperty("isMasterAdmin", str(member, "isMasterAdmin"));
                company.addProperty("userId", userId);
                result.add(company);
            }
        }
        return result;
    }

    static boolean smsOk(StubServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.smsCodes.get(phone));
    }

    /** The password as the app sends it: AES-encrypted and Base64-encoded, or (automatic sign-in) as stored. */
    private static String password(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return sent;
        }
    }

    static String str(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    private static byte[] captchaImage(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x48, 0x8d, 0xf9));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
