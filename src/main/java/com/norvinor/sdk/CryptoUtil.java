/*
 * Reversible string encoding: UTF-8 bytes are XORed with the repeating key bytes and Base64
 * encoded, and decrypt runs the same XOR on the decoded bytes.
 */
package com.norvinor.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 保存账号密码用的简单加密：与key异或后Base64，key为空不异或
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String encrypt(String plain, String key) {
        // NO_WRAP keeps the Base64 output on one line with no newline characters.
        byte[] data = xor(plain.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * decrypt(encrypt(p, k), k) returns p, because XOR with the same key restores each byte.
     */
    public static String decrypt(String cipher, String key) {
        if (cipher == null) {
            return "";
        }
        // Input that is not valid Base64 makes decode throw IllegalArgumentException.
        byte[] data = xor(Base64.decode(cipher, Base64.NO_WRAP), key);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        // A null key behaves like an empty one: bytes pass through unchanged.
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (k.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // The key repeats: with a 3-byte key, data byte 4 uses key byte 1.
                data[i] = (byte) (data[i] ^ k[i % k.length]);
            }
        }
        return data;
    }
}
