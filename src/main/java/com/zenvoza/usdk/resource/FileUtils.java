package com.zenvoza.usdk.resource;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    // 读取assets中的文本文件，不存在时返回null
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
