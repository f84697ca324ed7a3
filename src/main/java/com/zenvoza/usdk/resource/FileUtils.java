/*
 * Reads whole streams into UTF-8 strings; readAsset opens the named asset, passes it to readText
 * and closes it afterwards.
 */
package com.zenvoza.usdk.resource;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    // 读取assets中的文本文件，不存在时返回null
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    // 把流读成UTF-8文本（InputStream.readAllBytes要到API 33才有）
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Only the n bytes returned by each read are copied; for example, a 10000-byte stream
        // arrives as 8192 bytes and then 1808 bytes.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // Decoding waits until all bytes are collected, so a multi-byte character split across two
        // chunks is not broken. The stream is not closed here; the caller closes it.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
