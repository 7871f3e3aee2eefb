/*
 * Stand-in for the company's servers (mobile service, login centre, message server, pay centre):
 * a small HTTP server on this machine that speaks the app's own request and answer format and
 * keeps its data in memory, seeded from the files in stubs/server/data. Each part adds its
 * endpoints in its own class in this folder.
 */
package com.bravimex.server;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    /** The system property that points every server address of the app at this server. */
    public static final String SETTING = "bravimex.server";

    /** Each part registers its endpoints here; one line per part in PARTS below. */
    public interface Part {
        void register(StubServer server);
    }

    /** Answers one request: a Map/List (JSON), a String (text) or byte[] (raw). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An error answer: for ApiEngine calls the body that becomes ApiException(code, message). */
    public static class Fail extends Exception {
        public final String code;

        /** The HTTP status of the answer (200 unless made by {@link #http}). */
        public int status = 200;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        /** A refusal by HTTP status alone, e.g. 401 for a missing or unknown access token. */
        public static Fail http(int status) {
            Fail fail = new Fail(String.valueOf(status), "HTTP " + status);
            fail.status = status;
            return fail;
        }
    }

    private static List<Part> parts() {
        return Arrays.asList(
                //BEGIN-PARTS
                new WebPart(),
                new DesktopPart(),
                new ShellPart(),
                new SchedulePart(),
                new MessagePart(),
                new CrmPart(),
                new PictureStorePart(),
                new LoginCenterPart()
                //END-PARTS
        );
    }

    public static final ObjectMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_JAVA_COMMENTS).build();
    private static StubServer shared;

    private final Map<String, Handler> apiRoutes = new ConcurrentHashMap<>();
    private final Map<String, Handler> plainRoutes = new ConcurrentHashMap<>();
    private final Map<String, Handler> services = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    private final Map<Class<?>, Part> registered = new HashMap<>();
    private HttpServer http;

    /** Starts a server with all parts on a free local port (0) or the given one. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (Part part : parts()) {
            server.registered.put(part.getClass(), part);
            part.register(server);
        }
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    /** For tests: one server per class loader, started once, with the setting pointed at it. */
    public static synchronized StubServer shared() {
        try {
            if (shared == null) {
                shared = start(0);
            }
            System.setProperty(SETTING, shared.url());
            return shared;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- registration ----

    /** A call made through ApiEngine.request to this path (AES + zlib payload, encrypted answer). */
    public void api(String path, Handler handler) {
        apiRoutes.put(path, handler);
    }

    /** A module of ApiEngine.requestService / requestCRMService (the query's "s"). */
    public void service(String module, Handler handler) {
        services.put(module, handler);
    }

    /**
     * Any other call to this path (GET or POST, JSON or form body), answered as plain JSON/text.
     * A path ending in "/" also takes every longer path under it (the remainder: call.rest).
     */
    public void plain(String path, Handler handler) {
        plainRoutes.put(path, handler);
    }

    /**
     * A plain page at a bare path the stand-in hands out (its query dropped), where the real server
     * has its page; returns the path as a full address on this server, as the real servers give it.
     */
    public String page(String path, String title) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
        plain(path.split("\\?")[0], call -> page);
        return url() + path;
    }

    /**
     * A device ("u") that encrypts with a fixed key of its own: its ApiEngine-format calls are read and
     * answered in that key, refusals too (inside the payload, as errcode/errm).
     */
    public void deviceKey(String uuid, String key) {
        deviceKeys.put(uuid, key);
    }

    /** Another part, to share its data. */
    public <T extends Part> T part(Class<T> type) {
        return type.cast(registered.get(type));
    }

    /** Records the token issued to a user: ApiEngine then encrypts with it (ShellSDK.setCurrentToken). */
    public void session(String ada, String token) {
        tokens.put(ada, token);
    }

    /** Reads stubs/server/data/NAME.json (folder: system property bravimex.server.data). */
    public static Map<String, Object> seed(String name) {
        File dir = new File(System.getProperty("bravimex.server.data", "stubs/server/data"));
        try {
            return JSON.readValue(new File(dir, name + ".json"), LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call(ex);
        String path = ex.getRequestURI().getPath();
        Handler handler;
        boolean api = true;
        if ((path.endsWith("/service/mobile/service") || path.endsWith("/service/mobile/crmService"))
                && call.query.containsKey("s")) {
            handler = services.get(call.query.get("s"));
        } else if ((handler = apiRoutes.get(path)) == null) {
            handler = plainRoutes.get(path);
            api = false;
            for (Map.Entry<String, Handler> route : plainRoutes.entrySet()) {
                if (handler == null && route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                    handler = route.getValue();
                    call.rest = path.substring(route.getKey().length());
                }
            }
        }
        try {
            if (handler == null) {
                answer(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (api) {
                call.decode();
            }
            Object result;
            try {
                result = handler.handle(call);
            } catch (Fail f) {
                if (!api || !call.key.equals(deviceKeys.get(String.valueOf(call.uuid())))) {
                    throw f;
                }
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("errcode", f.code);
                error.put("errm", f.getMessage());
                result = error;
            }
            if (api) {
                byte[] bytes = encrypt(compress(JSON.writeValueAsBytes(result)), call.key);
                answer(ex, 200, "application/octet-stream", bytes);
            } else if (result instanceof byte[]) {
                answer(ex, 200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof String) {
                answer(ex, 200, ((String) result).startsWith("<!DOCTYPE html>") ? "text/html; charset=UTF-8"
                        : "text/plain; charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                answer(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(result));
            }
        } catch (Fail f) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", f.code);
            error.put("message", f.getMessage());
            answer(ex, f.status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(error));
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its query, headers, body and (for ApiEngine calls) decoded payload. */
    public class Call {
        public final HttpExchange exchange;
        public final String method;
        public final Map<String, String> query;
        public final byte[] body;
        /** For a route ending in "/": the rest of the path after it. */
        public String rest;
        private Map<String, Object> payload;
        private String key;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            query = parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
        }

        /** The user ("a") and device ("u") ApiEngine sends, and its module ("s"). */
        public String ada() {
            return query.get("a");
        }

        public String uuid() {
            return query.get("u");
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** ApiEngine calls: the decoded payload; plain calls: a JSON body or form fields. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> payload() throws IOException {
            if (payload == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                payload = text.startsWith("{") ? JSON.readValue(text, LinkedHashMap.class)
                        : new LinkedHashMap<String, Object>(parseForm(text));
            }
            return payload;
        }

        /** A value from the payload, else from the query; null if neither has it. */
        public String param(String name) throws IOException {
            Object value = payload().get(name);
            return value != null ? String.valueOf(value) : query.get(name);
        }

        @SuppressWarnings("unchecked")
        void decode() throws Fail, IOException {
            String token = ada() == null ? null : tokens.get(ada());
            for (String candidate : new String[]{keyOf(token), keyOf(uuid()), deviceKeys.get(String.valueOf(uuid()))}) {
                if (candidate == null) {
                    continue;
                }
                byte[] plain = body.length == 0 ? body : decompress(decrypt(body, candidate));
                if (plain != null) {
                    key = candidate;
                    payload = plain.length == 0 ? new LinkedHashMap<String, Object>()
                            : JSON.readValue(plain, LinkedHashMap.class);
                    return;
                }
            }
            throw new Fail("99998", "加解密数据包错误");
        }

        private String keyOf(String seed) {
            return seed == null || seed.length() < 8 ? null : seed.substring(0, 8) + "XXXXXX";
        }
    }

    // ---- the app's payload encoding: zlib, then AES/CBC/PKCS5 with a zero IV and a 16-byte key ----

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = new byte[16];
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    static byte[] decrypt(byte[] data, String key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
