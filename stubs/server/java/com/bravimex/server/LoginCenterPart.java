/*
 * Stand-in for the login centre (a sign-in service): app access token, ADA + password,
 * phone + password, phone + SMS code, user tickets, the JWT by ticket (signed SHA256withRSA with a
 * key pair made at start), the public key set and the forgotten password / account pages (phone, SMS
 * code, new password; at their end the account goes back through the page's bridge, beforeClose).
 * Checks the users of ShellPart (users.json).
 */
package com.bravimex.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginCenterPart implements StubServer.Part {

    private static final String KID = "stub-key-1";
    private static final Base64.Encoder URL64 = Base64.getUrlEncoder().withoutPadding();

    private final KeyPair keys;
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();     // token -> app id
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();        // ticket -> ada, bravimexId
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();    // refresh -> ticket
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();         // phone -> code
    private final Random random = new Random();
    private StubServer server;

    public LoginCenterPart() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code "sent" to a phone (what the user would read on it). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        // auth/Token/{appId}/{appSecret}/Y
        server.plain("/auth/Token/", call -> {
            String[] parts = call.rest.split("/");
            if (parts.length < 2 || !isApp(parts[0], parts[1])) {
                throw StubServer.Fail.http(406);
            }
            String token = UUID.randomUUID().toString();
            accessTokens.put(token, parts[0]);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("accessToken", token);
            answer.put("expireTime", String.valueOf(System.currentTimeMillis() + 7200_000L));
            answer.put("refreshToken", UUID.randomUUID().toString());
            answer.put("userType", "ABO");
            return answer;
        });
        // 中国大陆的登录接口（v6：code/message/data）与香港的（hk/：errcode/errmsg/result）
        for (final String prefix : new String[]{"", "/hk"}) {
            final boolean hk = !prefix.isEmpty();
            final String login = hk ? "/login/api/" : "/login/api/v6/";
            server.plain(prefix + login + "adaAndPwd", call -> {
                authorize(call);
                Map<String, Object> user = users().get(call.param("ada"));
                if (empty(call.param("ada"))) {
                    return result("err.param.ada.isNotEmpty", "会员号码不能为空", null, hk);
                }
                if (user == null) {
                    return result("err.businesslogin.nonentity", "会员账户不存在，请重新输入", null, hk);
                }
                if (!String.valueOf(user.get("password")).equals(call.param("password"))) {
                    return result("err.businesslogin.invalidPassword", "密码错误", null, hk);
                }
                return result("0", "", loginInfo(user), hk);
            });
            server.plain(prefix + login + "pnAndPwd", call -> {
                authorize(call);
                Map<String, Object> user = byPhone(phone(call));
                if (user == null || !String.valueOf(user.get("password")).equals(call.param("password"))) {
                    return result("err.businesslogin.invalidPassword", "密码错误", null, hk);
                }
                return result("0", "", userInfo(user), hk);
            });
            server.plain(prefix + "/mobileValidationBySMS/api/sendSmsCode", call -> {
                authorize(call);
                String phone = phone(call);
                if (byPhone(phone) == null) {
                    return result("err.businesslogin.noBinderAda", "未绑定会员卡号", null, true);
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return result("0", "", new HashMap<String, Object>(), true);
            });
            server.plain(prefix + login + "pnAndSms", call -> {
                authorize(call);
                String phone = phone(call);
                String code = smsCodes.get(phone);
                if (empty(call.param("smsCode"))) {
                    return result("err.param.smsCode.isNotEmpty", "短信验证码不能为空", null, hk);
                }
                if (code == null || !code.equals(call.param("smsCode"))) {
                    return result("err.smscode.isIncorrect", "验证码不正确", null, hk);
                }
                smsCodes.remove(phone);
                return result("0", "", userInfo(byPhone(phone)), hk);
            });
        }
        server.plain("/alc/forget/passwordByCode", call -> forgetPage(call, true));
        server.plain("/alc/forget/adaNoByPhoneNum", call -> forgetPage(call, false));
        server.plain("/sso/api/userticket", call -> {
            authorize(call);
            Map<String, Object> user = users().get(call.param("ada"));
            if (user == null) {
                return result("err.businesslogin.nonentity", "会员账户不存在，请重新输入", null, true);
            }
            Map<String, Object> info = userInfo(user);
            String bravimexId = call.param("bravimexId");
            if (!empty(bravimexId)) {
                info.put("userTicket", ticket(user, bravimexId));
            }
            return result("0", "", info, true);
        });
        server.plain("/sso/api/jwt/refresh/", call -> {
            authorize(call);
            String ticket = refreshTokens.get(call.rest);
            if (ticket == null) {
                throw StubServer.Fail.http(401);
            }
            return jwt(ticket);
        });
        server.plain("/sso/api/jwt/", call -> {
            authorize(call);
            if (!tickets.containsKey(call.rest)) {
                throw StubServer.Fail.http(401);
            }
            return jwt(call.rest);
        });
        server.plain("/jwt/.well-known/jwks.json", call -> {
            RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("kty", "RSA");
            key.put("kid", KID);
            key.put("alg", "RS256");
            key.put("n", URL64.encodeToString(unsigned(pub.getModulus().toByteArray())));
            key.put("e", URL64.encodeToString(unsigned(pub.getPublicExponent().toByteArray())));
            return Collections.singletonMap("keys", Collections.singletonList(key));
        });
    }

    /**
     * A forgotten password / account page: its form posts the phone (an SMS code is sent), then the code
     * (and for a password the new one); the last answer hands the account to the app as the real page does.
     */
    private String forgetPage(StubServer.Call call, boolean password) throws java.io.IOException {
        String phone = call.param("phoneNumber");
        Map<String, Object> user = byPhone(phone);
        String body;
        if (user == null) {
            body = (phone == null ? "" : "<p>未绑定会员卡号</p>")
                    + "<form method=\"post\"><input name=\"phoneNumber\"><button>获取验证码</button></form>";
        } else if (call.param("smsCode") == null || !call.param("smsCode").equals(smsCodes.get(phone))
                || password && empty(call.param("password"))) {
            body = (call.param("smsCode") == null ? "" : "<p>验证码不正确或新密码为空</p>")
                    + "<form method=\"post\"><input type=\"hidden\" name=\"phoneNumber\" value=\"" + phone + "\">"
                    + "<input name=\"smsCode\">" + (password ? "<input type=\"password\" name=\"password\">" : "")
                    + "<button>确定</button></form>";
            if (call.param("smsCode") == null) {
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            }
        } else {
            smsCodes.remove(phone);
            if (password) {
                user.put("password", call.param("password"));
            }
            body = "<script>android.beforeClose('" + user.get("ada") + "');</script>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (password ? "忘记密码" : "忘记账号")
                + "</title></head><body>" + body + "</body></html>";
    }

    /** Checks a JWT this centre issued: its claims, or null if the signature or expiry fails. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> verify(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initVerify(keys.getPublic());
            sig.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            Map<String, Object> claims = StubServer.JSON.readValue(Base64.getUrlDecoder().decode(parts[1]), Map.class);
            return ((Number) claims.get("exp")).longValue() * 1000 > System.currentTimeMillis() ? claims : null;
        } catch (Exception e) {
            return null;
        }
    }

    private Map<String, Object> jwt(String ticket) throws Exception {
        String[] owner = tickets.get(ticket);
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("alg", "RS256");
        header.put("typ", "JWT");
        header.put("kid", KID);
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("sub", owner[0]);
        claims.put("ada", owner[0]);
        claims.put("bravimexId", owner[1]);
        claims.put("iat", System.currentTimeMillis() / 1000);
        claims.put("exp", System.currentTimeMillis() / 1000 + 3600);
        String signed = URL64.encodeToString(StubServer.JSON.writeValueAsBytes(header)) + "."
                + URL64.encodeToString(StubServer.JSON.writeValueAsBytes(claims));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(keys.getPrivate());
        sig.update(signed.getBytes(StandardCharsets.UTF_8));
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, ticket);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("accessToken", signed + "." + URL64.encodeToString(sig.sign()));
        answer.put("refreshToken", refresh);
        return answer;
    }

    private Map<String, Map<String, Object>> users() {
        return server.part(ShellPart.class).users();
    }

    @SuppressWarnings("unchecked")
    private boolean isApp(String id, String secret) {
        for (Map<String, Object> app : (List<Map<String, Object>>) StubServer.seed("users").get("apps")) {
            if (id.equals(app.get("app_id")) && secret.equals(app.get("app_secret"))) {
                return true;
            }
        }
        return false;
    }

    private void authorize(StubServer.Call call) throws StubServer.Fail {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.containsKey(auth.substring(7))) {
            throw StubServer.Fail.http(401);
        }
    }

    /** The phone number of a call: phoneNumber (mainland) or mobilePhone (HK, with countryCode). */
    private static String phone(StubServer.Call call) throws java.io.IOException {
        return call.param("phoneNumber") != null ? call.param("phoneNumber") : call.param("mobilePhone");
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> user : users().values()) {
            if (phone != null && phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    private String ticket(Map<String, Object> user, String bravimexId) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, new String[]{String.valueOf(user.get("ada")), bravimexId});
        return ticket;
    }

    /** The ADA login's data: one ticket, or (with a spouse) one ticket per account to choose from. */
    private Map<String, Object> loginInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ada", String.valueOf(user.get("ada")));
        info.put("activeStatus", true);
        info.put("isMaster", true);
        info.put("isBindPhone", true);
        boolean spouse = user.get("spouseBravimexId") != null;
        info.put("isHasSpouse", spouse);
        List<Map<String, Object>> accounts = new ArrayList<>();
        accounts.add(account(user, (String) user.get("name"), (String) user.get("masterBravimexId"), true));
        if (spouse) {
            accounts.add(account(user, (String) user.get("spouse_name"), (String) user.get("spouseBravimexId"), false));
        } else {
            info.put("userTicket", accounts.get(0).get("userTicket"));
        }
        info.put("usersInfo", accounts);
        return info;
    }

    private Map<String, Object> account(Map<String, Object> user, String name, String bravimexId, boolean master) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("name", name);
        account.put("bravimexId", bravimexId);
        account.put("mobile", user.get("phone"));
        account.put("isBindPhone", true);
        account.put("isMaster", master);
        account.put("userTicket", ticket(user, bravimexId));
        return account;
    }

    private Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ada", String.valueOf(user.get("ada")));
        info.put("bravimexId", user.get("masterBravimexId"));
        info.put("isMaster", true);
        info.put("userTicket", ticket(user, (String) user.get("masterBravimexId")));
        return info;
    }

    /** LoginHttpResult: the v6 logins answer code/message/data, the others errcode/errmsg/result. */
    private static Map<String, Object> result(String code, String message, Object data, boolean errcodeForm) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(errcodeForm ? "errcode" : "code", code);
        result.put(errcodeForm ? "errmsg" : "message", message);
        result.put(errcodeForm ? "result" : "data", data);
        return result;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] unsigned(byte[] bytes) {
        return bytes.length > 1 && bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }
}
