/*
 * Produces the payment signature as a lowercase hex MD5 digest of the data string, the timestamp
 * and a fixed secret joined in that order. A single lazily created instance is shared, though the
 * object holds no state of its own.
 */
package com.norvinor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 支付签名（原为native实现）：MD5(data + time + SECRET)小写hex，data为含Time的有序k=v&串
 */
public class AiwuJNI {

    /**
     * Fixed suffix appended to every signed string; any change alters every signature, so the
     * receiving side must match it.
     */
    private static final String SECRET = "aiwu-pay-sign-secret";

    /**
     * Created on first getInstance call.
     */
    private static AiwuJNI instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AiwuJNI getInstance() {
        if (instance == null) {
            instance = new AiwuJNI();
        }
        return instance;
    }

    /**
     * Deterministic: the same data and time always give the same 32-character result.
     */
    public String wlbHt(String data, long time) {
        try {
            // The time is appended as its decimal text before the secret and the whole string is
            // encoded as UTF-8 before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + time + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each signed byte into 0 to 255, so every byte becomes
                // exactly two lowercase hex digits and 16 bytes yield 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this is rethrown unchecked rather
            // than forcing callers to handle it.
            throw new IllegalStateException(e);
        }
    }
}
