/*
 * Stand-in for the message centre's server (termgateway, msgconsole, auth): access tokens, the messages,
 * categories, pop messages and adverts of each user (seeded from stubs/server/data/message.json), with
 * their delivered, read, collected, deleted and revoked state and the reports the app sends; push
 * terminals; the plainest message-centre pages. Answers use the app's {"retcode","retmsg","result"} format.
 */
package com.bravimex.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class MessagePart implements StubServer.Part {
    /** Messages per reply of msgpackage; retcode 8206 tells the app that more follow. */
    static final int PAGE = 20;

    private final Map<String, Object> seed = StubServer.seed("message");
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> pops = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> adverts = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** ADA -> push client ids registered for it. */
    public final Map<String, Set<String>> terminals = new ConcurrentHashMap<>();
    /** ADA -> reported pop ids. */
    public final Map<String, Set<String>> popReports = new ConcurrentHashMap<>();
    private StubServer server;

    public MessagePart() {
        reset();
    }

    /** Back to the seeded data (tests). */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        messages.clear();
        pops.clear();
        adverts.clear();
        terminals.clear();
        popReports.clear();
        copy((Map<String, List<Map<String, Object>>>) seed.get("messages"), messages);
        copy((Map<String, List<Map<String, Object>>>) seed.get("pops"), pops);
        copy((Map<String, List<Map<String, Object>>>) seed.get("adverts"), adverts);
    }

    /** Every issued access token stops being valid (tests). */
    public void expireTokens() {
        tokens.clear();
    }

    private static void copy(Map<String, List<Map<String, Object>>> from, Map<String, List<Map<String, Object>>> to) {
        for (Map.Entry<String, List<Map<String, Object>>> e : from.entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : e.getValue()) {
                list.add(new LinkedHashMap<>(item));
            }
            to.put(e.getKey(), list);
        }
    }

    /** A user's messages with their state (isRead, isDelivery, deleted, isRevocation): tests may add. */
    public synchronized List<Map<String, Object>> messages(String ada) {
        return messages.computeIfAbsent(ada, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, Object>> pops(String ada) {
        return pops.computeIfAbsent(ada, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, Object>> adverts(String ada) {
        return adverts.computeIfAbsent(ada, k -> new ArrayList<>());
    }

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.plain("/auth/BearerToken/", call -> {
            String[] p = call.rest.split("/");
            if (p.length < 2 || p[0].isEmpty() || p[1].isEmpty()) {
                return resp("1001", "accessId or accessKey missing", null);
            }
            return issueToken();
        });
        server.plain("/auth/RefreshToken/", call -> {
            if (refreshTokens.remove(call.rest) == null) {
                return resp("1002", "unknown refresh token", null);
            }
            return issueToken();
        });
        server.plain("/auth/BearerValidation/", call ->
                tokens.contains(call.rest) ? resp("0", "", null) : resp("1003", "invalid token", null));

        server.plain("/msgrecord/msgpackage/", call -> {
            String[] p = authorized(call);
            long last = Long.parseLong(p[2]);
            List<Map<String, Object>> page = new ArrayList<>();
            boolean more = false;
            for (Map<String, Object> m : sorted(p[1])) {
                if (id(m) > last && !flag(m, "deleted")) {
                    if (page.size() == PAGE) {
                        more = true;
                        break;
                    }
                    page.add(view(m));
                }
            }
            return resp(more ? "8206" : "0", "", page);
        });
        server.plain("/msgrecord/message/", call -> {
            String[] p = authorized(call);
            if ("favorite".equals(p[0])) {
                return favorite(p);
            }
            if (p.length == 3) {
                Map<String, Object> m = find(p[1], Long.parseLong(p[2]));
                return m == null ? resp("1004", "no such message", null) : resp("0", "", view(m));
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Long id : ids(call)) {
                Map<String, Object> m = find(p[1], id);
                if (m != null && !flag(m, "deleted")) {
                    found.add(view(m));
                }
            }
            return resp("0", "", found);
        });
        server.plain("/msgrecord/messageByTaskId/", call -> {
            String[] p = authorized(call);
            for (Map<String, Object> m : messages(p[1])) {
                if (p[2].equals(String.valueOf(m.get("taskId")))) {
                    return resp("0", "", view(m));
                }
            }
            return resp("1004", "no such message", null);
        });
        server.plain("/msgrecord/DeliveryReport/", call -> mark(call, "isDelivery", 1));
        server.plain("/msgrecord/ReadReport/", call -> mark(call, "isRead", 1));
        server.plain("/msgrecord/DeleteReport/", call -> mark(call, "deleted", true));
        server.plain("/msgrecord/getRevocationMsgIds/", call -> {
            String[] p = authorized(call);
            List<Long> ids = new ArrayList<>();
            for (Map<String, Object> m : messages(p[1])) {
                if (flag(m, "revoked") && !flag(m, "revocationReported")) {
                    ids.add(id(m));
                }
            }
            return resp("0", "", ids);
        });
        server.plain("/msgrecord/RevocationReport/", call -> mark(call, "revocationReported", true));
        server.plain("/msgrecord/isPop/", call -> {
            String[] p = authorized(call);
            Set<String> reported = popReports.computeIfAbsent(p[1], k -> ConcurrentHashMap.newKeySet());
            for (Map<String, Object> pop : pops(p[1])) {
                if (!reported.contains(String.valueOf(pop.get("popId")))) {
                    Map<String, Object> shown = new LinkedHashMap<>(pop);
                    shown.put("isPop", true);
                    // the app reads the pop message from result.toString(): sent as JSON text
                    return resp("0", "", StubServer.JSON.writeValueAsString(shown));
                }
            }
            return resp("0", "", "{\"isPop\":false}");
        });
        server.plain("/msgrecord/popReport/", call -> {
            String[] p = authorized(call);
            Object popId = call.payload().get("popId");
            if (popId == null) {
                return resp("1005", "popId missing", null);
            }
            popReports.computeIfAbsent(p[1], k -> ConcurrentHashMap.newKeySet()).add(String.valueOf(popId));
            return resp("0", "", null);
        });
        server.plain("/msgrecord/updateIsTopping", call -> {
            authorized(call);
            Map<String, Object> body = call.payload();
            Map<String, Object> m = find(String.valueOf(body.get("userId")), ((Number) body.get("msgId")).longValue());
            if (m == null) {
                return resp("1004", "no such message", null);
            }
            m.put("isTopping", Integer.parseInt(String.valueOf(body.get("isTopping"))));
            return resp("0", "", "ok");
        });
        server.plain("/msgtask/msgCategoryList", call -> {
            authorized(call);
            return resp("0", "", seed.get("categories"));
        });
        server.plain("/msgtask/queryMsgTypeByAppIdAll", call -> {
            authorized(call);
            List<Map<String, Object>> types = new ArrayList<>();
            for (Object o : (List<?>) seed.get("categories")) {
                Map<?, ?> c = (Map<?, ?>) o;
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("templateTypeId", c.get("categoryCode"));
                type.put("type", c.get("name"));
                types.add(type);
            }
            return resp("0", "", types);
        });
        server.plain("/msgconsole/msgconsole/appMsg/isPoster/", call -> {
            String[] p = authorized(call);
            List<Map<String, Object>> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Map<String, Object> ad : adverts(p[1])) {
                Map<String, Object> sent = new LinkedHashMap<>(ad);
                List<?> pictures = (List<?>) sent.remove("pictures");
                Number days = (Number) sent.remove("days");
                sent.put("posterStartTime", now - 86400000L);
                sent.put("posterEndTime", now + days.longValue() * 86400000L);
                for (int i = 0; pictures != null && i < pictures.size() && i < 3; i++) {
                    String url = server.url() + "/msgconsole/file/" + pictures.get(i);
                    sent.put("padPicUrl" + (i + 1), url);
                    sent.put("phonePicUrl" + (i + 1), url);
                }
                list.add(sent);
            }
            Map<String, Object> answer = resp("0", "", null);
            answer.put("desc", list);
            return answer;
        });
        server.plain("/msgconsole/file/", call -> picture(call.rest));
        server.plain("/destination/terminal/", call -> {
            String[] p = authorized(call);
            if (p.length < ("DELETE".equals(call.method) ? 2 : 3)) {
                return resp("1", "no user in the path", null);
            }
            String token = String.valueOf(call.payload().get("termToken"));
            String ada = "DELETE".equals(call.method) ? p[1] : p[2];
            Set<String> set = terminals.computeIfAbsent(ada, k -> ConcurrentHashMap.newKeySet());
            if ("DELETE".equals(call.method)) {
                set.remove(token);
            } else {
                set.add(token);
            }
            return resp("0", "", null);
        });
        // the older gateway's unregister, answered in its own {"code"} format
        server.plain("/termgateway/destination/destination/terminal/", call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", "0");
            return answer;
        });
        server.plain("/web/index.html", call -> page("index"));
        server.plain("/msgDetail", call -> page("detail"));
    }

    // ---- helpers ----

    private Map<String, Object> issueToken() {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.add(token);
        refreshTokens.put(refresh, token);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", token);
        result.put("refresh_token", refresh);
        return resp("0", "", result);
    }

    /** The path segments after the route; 401 unless the bearer token was issued here. */
    private String[] authorized(StubServer.Call call) throws StubServer.Fail {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            throw StubServer.Fail.http(401);
        }
        return call.rest == null ? new String[0] : call.rest.split("/");
    }

    /** Report endpoints: {appid}/{userid} with a JSON list of ids, or {appid}/{userid}/{msgid}. */
    private Map<String, Object> mark(StubServer.Call call, String key, Object value) throws Exception {
        String[] p = authorized(call);
        List<Long> ids = p.length == 3 ? java.util.Collections.singletonList(Long.parseLong(p[2])) : ids(call);
        int count = 0;
        for (Long id : ids) {
            Map<String, Object> m = find(p[1], id);
            if (m != null) {
                m.put(key, value);
                count++;
            }
        }
        return resp("0", String.valueOf(count), null);
    }

    /**
     * favorite/{appid}/{userid}/{msgid} collects a message, favorite/cancel/... drops it,
     * favorite/query/{appid}/{userid}/{collectTime} pages through those collected after that time.
     */
    private synchronized Map<String, Object> favorite(String[] p) {
        String ada = p[p.length - 2];
        long last = Long.parseLong(p[p.length - 1]);
        if (p.length == 5 && "query".equals(p[1])) {
            List<Map<String, Object>> page = new ArrayList<>();
            List<Map<String, Object>> list = sorted(ada);
            list.sort((a, b) -> Long.compare(collectTime(a), collectTime(b)));
            for (Map<String, Object> m : list) {
                if (collectTime(m) > last && !flag(m, "deleted")) {
                    if (page.size() == PAGE) {
                        return resp("8206", "", java.util.Collections.singletonMap("data", page));
                    }
                    page.add(view(m));
                }
            }
            return resp("0", "", java.util.Collections.singletonMap("data", page));
        }
        Map<String, Object> m = find(ada, last);
        if (m == null) {
            return resp("1004", "no such message", null);
        }
        boolean cancel = p.length == 5 && "cancel".equals(p[1]);
        m.put("isCollect", cancel ? 0 : 1);
        m.put("collectTime", cancel ? 0L : System.currentTimeMillis());
        return resp("0", "", "ok");
    }

    private static long collectTime(Map<String, Object> m) {
        return Integer.valueOf(1).equals(m.get("isCollect")) ? ((Number) m.get("collectTime")).longValue() : 0;
    }

    private List<Long> ids(StubServer.Call call) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (Object o : StubServer.JSON.readValue(call.body, List.class)) {
            ids.add(((Number) o).longValue());
        }
        return ids;
    }

    private synchronized Map<String, Object> find(String ada, long id) {
        for (Map<String, Object> m : messages(ada)) {
            if (id(m) == id) {
                return m;
            }
        }
        return null;
    }

    private synchronized List<Map<String, Object>> sorted(String ada) {
        List<Map<String, Object>> list = new ArrayList<>(messages(ada));
        list.sort((a, b) -> Long.compare(id(a), id(b)));
        return list;
    }

    /** What the app gets of a message: a revoked one has no content left. */
    private static Map<String, Object> view(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        for (String internal : new String[]{"deleted", "revoked", "revocationReported"}) {
            v.remove(internal);
        }
        if (flag(m, "revoked")) {
            v.put("msgContent", "");
            v.put("isRevocation", 1);
        }
        return v;
    }

    private static long id(Map<String, Object> m) {
        return ((Number) m.get("msgId")).longValue();
    }

    private static boolean flag(Map<String, Object> m, String key) {
        return Boolean.TRUE.equals(m.get(key));
    }

    static Map<String, Object> resp(String retcode, String retmsg, Object result) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("retcode", retcode);
        r.put("retmsg", retmsg);
        r.put("retmemo", "0".equals(retcode) ? "success" : retmsg);
        r.put("result", result);
        return r;
    }

    /** A solid-colour PNG named by the advert (its colour follows from the name). */
    private static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The plainest pages: they call the app's bridge (window.Android.postMessage) like the real ones. */
    private static String page(String which) {
        String call = "function call(cls, fn, param, cb) { Android.postMessage(JSON.stringify("
                + "{className: cls, funcName: fn, parameter: param ? JSON.stringify(param) : '', callBack: cb})); }\n";
        String body;
        if ("index".equals(which)) {
            body = "<h3>消息中心</h3><div id='list'></div>\n<script>\n" + call
                    + "function cats(r) { (r.data || []).forEach(function (c, i) {\n"
                    + "  var box = document.createElement('div'); box.innerHTML = '<h4></h4><ul></ul>';\n"
                    + "  box.firstChild.textContent = c.name + (c.unreadCount ? ' (' + c.unreadCount + ')' : '');\n"
                    + "  document.getElementById('list').appendChild(box);\n"
                    + "  window['msgs' + i] = function (m) { (m.data || []).forEach(function (msg) {\n"
                    + "    var li = document.createElement('li'); li.textContent = (msg.isRead ? '' : '● ') + msg.msgTitle;\n"
                    + "    li.onclick = function () { location.href = '/msgDetail?id=' + msg.msgId; };\n"
                    + "    box.lastChild.appendChild(li); }); };\n"
                    + "  call('JSMessagePlugin', 'JSGetMessagesByFirstCategoryCode',"
                    + " {firstCategoryCode: c.categoryCode, lastMsgId: -1, count: 50}, 'msgs' + i); }); }\n"
                    + "function reload() { document.getElementById('list').innerHTML = '';"
                    + " call('JSMessagePlugin', 'JSGetCategoriesByLevel', {level: '1'}, 'cats'); }\n"
                    + "var vm = {refreshData: reload};\nreload();\n</script>";
        } else {
            body = "<h3 id='title'></h3><div id='content'></div>\n<script>\n" + call
                    + "var id = Number(new URLSearchParams(location.search).get('id'));\n"
                    + "function show(r) { var m = r.data || {}; document.getElementById('title').textContent = m.msgTitle || '';\n"
                    + "  document.getElementById('content').textContent = m.msgContent || ''; }\n"
                    + "call('JSMessagePlugin', 'JSgetMessagesById', {msgId: id}, 'show');\n"
                    + "call('JSMessagePlugin', 'JSreadMessages', {msgIdArr: [id]}, '');\n</script>";
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>消息中心</title></head><body>\n"
                + body + "\n</body></html>";
    }
}
