package com.norvinor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Pay-request signature (the original computes it in a native library).
 * sign = lower-case hex MD5 of UTF-8 (data + time + SECRET), where data is the ordered "k=v&..." string that already holds Time.
 */
public class AiwuJNI {

    private static final String SECRET = "aiwu-pay-sign-secret";

    private static AiwuJNI instance;

    public static synchronized AiwuJNI getInstance() {
        if (instance == null) {
            instance = new AiwuJNI();
        }
        return instance;
    }

    public String wlbHt(String data, long time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data + time + SECRET).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
