/*
 * Stand-in for the shell's mobile service: user login (ADA + password, JWT from the login centre,
 * by ADA), the configuration load, the widget maintenance check and the upgrade information.
 * Users come from stubs/server/data/users.json, the rest from shell.json (and widget.xml if present).
 * The bare paths of the seed (widget addresses, the users' shop) are handed out as addresses on this
 * server, which answers there with a plain page (a small file for the partner app's download).
 */
package com.bravimex.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShellPart implements StubServer.Part {

    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, Object> shell = StubServer.seed("shell");
    private final File widgetXml = new File(System.getProperty("bravimex.server.data", "stubs/server/data"), "widget.xml");
    private StubServer server;

    @SuppressWarnings("unchecked")
    public ShellPart() {
        for (Map<String, Object> user : (List<Map<String, Object>>) StubServer.seed("users").get("users")) {
            users.put(String.valueOf(user.get("ada")), user);
        }
    }

    /** The seeded users by ADA (shared with the login centre). */
    public Map<String, Map<String, Object>> users() {
        return users;
    }

    /** Upgrade information, widget status and maintenance state: tests may change them. */
    public Map<String, Object> shell() {
        return shell;
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        // the bare paths of the seed are pages (and the partner app's download) on this server
        try {
            Matcher url = Pattern.compile("<url>(/[^<]*)</url>").matcher(widgetXml.exists()
                    ? new String(Files.readAllBytes(widgetXml.toPath()), StandardCharsets.UTF_8) : "");
            while (url.find()) {
                String path = url.group(1);
                if (path.endsWith(".apk")) {
                    server.plain(path, call -> ("stand-in download " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    server.page(path, path);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map<String, Object> user : users.values()) {
            String shop = String.valueOf(user.get("padSatinique"));
            if (shop.startsWith("/")) {
                user.put("padSatinique", server.page(shop, "丝婷"));
            }
        }
        server.page("/ats/", "家居科技");
        server.api("/service/mobile/login", call -> {
            Map<String, Object> user = users.get(call.param("ada"));
            if (user == null || !String.valueOf(user.get("password")).equals(call.param("password"))) {
                throw new StubServer.Fail("1001", "会员号码或密码错误");
            }
            return signIn(user, null);
        });
        server.api("/service/mobile/v2/login", call -> {
            Map<String, Object> claims = server.part(LoginCenterPart.class).verify(call.param("jwt"));
            Map<String, Object> user = claims == null ? null : users.get(String.valueOf(claims.get("ada")));
            if (user == null) {
                throw new StubServer.Fail("1002", "登录凭证无效，请重新登录");
            }
            // the app takes "1" as the user himself, any other value as the spouse
            return signIn(user, String.valueOf(claims.get("bravimexId")).equals(user.get("masterBravimexId")) ? "1" : "2");
        });
        server.api("/service/mobile/getUserInfoByAda", call -> {
            Map<String, Object> user = users.get(call.param("ada"));
            if (user == null) {
                throw new StubServer.Fail("1003", "用户不存在");
            }
            return signIn(user, null);
        });
        server.service("appcfg", call -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("widget_xml", new ArrayList<>());
            return answer;
        });
        server.service("mpayment.appconfig", call -> {
            List<Map<String, String>> configs = new ArrayList<>();
            if (widgetXml.exists()) {
                String xml = new String(Files.readAllBytes(widgetXml.toPath()), StandardCharsets.UTF_8)
                        .replaceAll("<(url|baseIconUrl)>/", "<$1>" + server.url() + "/");
                Map<String, String> widget = new HashMap<>();
                widget.put("item", "widget");
                widget.put("md5", md5(xml));
                // "0"：客户端已是最新
                widget.put("update", widget.get("md5").equals(call.param("widgetMD5")) ? "0" : "1");
                widget.put("xml", xml);
                configs.add(widget);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("configs", configs);
            answer.put("widget_status", shell.get("widget_status"));
            return answer;
        });
        server.service("mpayment.maintenancePage", call -> {
            Object status = ((Map<?, ?>) shell.get("maintenance")).get(call.param("widgetid"));
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", status == null ? "N" : status);
            return answer;
        });
        server.plain("/upgrade/version.json", call -> shell.get("upgrade"));
    }

    private Map<String, Object> signIn(Map<String, Object> user, String activeUser) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> answer = new LinkedHashMap<>(user);
        answer.remove("password");
        answer.remove("phone");
        answer.put("token", token);
        answer.put("token_exp_millis", System.currentTimeMillis() + 24L * 3600 * 1000);
        answer.put("service_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("apphub_token", "apphub-" + token);
        if (activeUser != null) {
            answer.put("activeUser", activeUser);
        }
        server.session(String.valueOf(user.get("ada")), token);
        return answer;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
