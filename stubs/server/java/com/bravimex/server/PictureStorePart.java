/*
 * Stand-in for the picture store (Qiniu cloud storage) the CRM's pictures go to: the form upload that the served Qiniu
 * SDK makes (multipart token, key, crc32 and file; answers the key and the file's Qiniu etag as hash) and the private
 * download of a kept file. Its upload tokens are in the SDK's form, accessKey:sign:policy, the policy the URL-safe
 * base64 of {"scope": bucket[:key], "deadline": seconds}, signed with HMAC-SHA1 by a key this store makes at start;
 * the CRM server (CrmPart) hands them out and builds the signed download addresses.
 */
package com.bravimex.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PictureStorePart implements StubServer.Part {

    private static final String ACCESS_KEY = "stub-access-key";
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    /** bucket + "/" + key -> the file. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.plain("/qiniu/upload", this::upload);
        server.plain("/qiniu/file/", call -> {
            String e = call.query.getOrDefault("e", "0");
            byte[] file = files.get(call.rest);
            if (file == null || !(ACCESS_KEY + ":" + sign(call.rest + "?e=" + e)).equals(call.query.get("token"))) {
                throw StubServer.Fail.http(file == null ? 404 : 401);
            }
            if (Long.parseLong(e) < System.currentTimeMillis() / 1000) {
                throw StubServer.Fail.http(401);
            }
            return file;
        });
    }

    /** An upload token for the bucket, good until the deadline (seconds). */
    public String token(String bucket, long deadline) throws Exception {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", bucket);
        policy.put("deadline", deadline);
        String encoded = Base64.getUrlEncoder().encodeToString(StubServer.JSON.writeValueAsBytes(policy));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** The private download address of a kept file, good until the deadline (seconds). */
    public String url(String bucket, String key, long deadline) throws Exception {
        String path = bucket + "/" + key + "?e=" + deadline;
        // Only this path is signed, unlike Qiniu, which signs the whole download URL with its
        // host.
        return server.url() + "/qiniu/file/" + path + "&token=" + ACCESS_KEY + ":" + sign(path);
    }

    @SuppressWarnings("unchecked")
    private Object upload(StubServer.Call call) throws Exception {
        Map<String, byte[]> form = form(call);
        String[] token = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8).split(":");
        // The token's access key goes unchecked, unlike Qiniu, which rejects an unknown one.
        if (token.length != 3 || !token[1].equals(sign(token[2]))) {
            throw StubServer.Fail.http(401);
        }
        Map<String, Object> policy = StubServer.JSON.readValue(Base64.getUrlDecoder().decode(token[2]), Map.class);
        String[] scope = String.valueOf(policy.get("scope")).split(":", 2);
        byte[] file = form.get("file");
        if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
            throw StubServer.Fail.http(401);
        }
        if (file == null) {
            throw StubServer.Fail.http(400);
        }
        CRC32 crc = new CRC32();
        crc.update(file);
        if (form.containsKey("crc32") && !new String(form.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc.getValue()))) {
            throw StubServer.Fail.http(406);
        }
        String hash = etag(file);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        if (scope.length == 2 && !scope[1].equals(key)) {
            throw StubServer.Fail.http(403);
        }
        // Always overwrites a kept key, whereas Qiniu, under a bucket-only scope, refuses to
        // replace a key holding different content.
        files.put(scope[0] + "/" + key, file);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hash", hash);
        answer.put("key", key);
        return answer;
    }

    /** The fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> form(StubServer.Call call) {
        Map<String, byte[]> fields = new LinkedHashMap<>();
        String type = String.valueOf(call.header("Content-Type"));
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = "\r\n" + new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                fields.put(name.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    /** Qiniu's etag of a form upload (files below the SDK's 512 KB threshold): 0x16 and the file's SHA-1. */
    private static String etag(byte[] data) throws Exception {
        byte[] out = new byte[21];
        out[0] = 0x16;
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(data), 0, out, 1, 20);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
