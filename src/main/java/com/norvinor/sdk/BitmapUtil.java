/*
 * Turns a Bitmap into PNG bytes in memory; encode is just another name for toByteArray.
 */
package com.norvinor.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    // PNG格式
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not affect the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] encode(Bitmap bitmap) {
        return toByteArray(bitmap);
    }
}
