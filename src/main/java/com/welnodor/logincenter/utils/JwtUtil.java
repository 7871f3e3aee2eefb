/*
 * Checks the RSA signature of a JWT against a JSON key set. verifyByPublicKey splits the token,
 * reads the key id from the header decoded by jwtDecode, and picks the key entry with that kid.
 * getPublicKey rebuilds the RSA public key from the entry's n and e values, and SHA256withRSA is
 * then verified over header.payload. Any exception along the way is caught, and the result stays
 * false.
 */
package com.welnodor.logincenter.utils;

import android.util.Log;

import com.apache.commons.codec.binary.Base64;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.Map;

public class JwtUtil {
    public static final Charset UTF8CHARSET = Charset.forName("utf-8");
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    public static boolean verifyByPublicKey(String token, String secretKey) {
        boolean flag = false;
        try {
            // The dot is escaped because split takes a regex. A compact JWT yields header, payload
            // and signature at indexes 0, 1 and 2; a token with fewer parts throws, and the method
            // returns false.
            String[] tmp = token.split("\\.");
            Log.w("JWT SIGNATURE:", tmp[2]);
            String kid = jwtDecode(tmp[0]).get("kid");
            Map<String, Object> keys = new Gson().fromJson(secretKey, Map.class);
            List<Map<String, String>> secretKeys = (List<Map<String, String>>) keys.get("keys");
            secretKeys.addAll((List<Map<String, String>>) keys.get("keys"));
            Map<String, String> secret = null;
            for (Map<String, String> m : secretKeys) {
                if (kid.equals(m.get("kid"))) {
                    secret = m;
                    break;
                }
            }
            if (secretKeys != null && secretKeys.size() != 0) {
                Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
                PublicKey pk = getPublicKey(secret.get("n"), secret.get("e"));
                sig.initVerify(pk);
                // The signed input is the header and payload exactly as they appear in the token,
                // joined by a dot, not re-encoded from the decoded JSON.
                sig.update((tmp[0] + "." + tmp[1]).getBytes(UTF8CHARSET));
                byte[] signatureBytes = Base64.decodeBase64(tmp[2]);
                flag = sig.verify(signatureBytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static PublicKey getPublicKey(String modulus, String exponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
        //转换成字节数组
        byte[] modulusBytes = Base64.decodeBase64(modulus);
        byte[] exponentBytes = Base64.decodeBase64(exponent);

        //转换成大数字 (unsigned big-endian)
        BigInteger realModulus = new BigInteger(1, modulusBytes);
        BigInteger realExponent = new BigInteger(1, exponentBytes);

        RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(realModulus, realExponent);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(publicKeySpec);
    }

    public static Map<String, String> jwtDecode(String base64Payload) {
        // The decoded bytes become text through the platform default charset, and Gson fills a raw
        // Map. JSON numbers therefore arrive as Double despite the String type, and reading one as
        // a String throws ClassCastException.
        String json = new String(Base64.decodeBase64(base64Payload));
        return new Gson().fromJson(json, Map.class);
    }

}
