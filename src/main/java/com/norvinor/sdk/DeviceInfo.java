/*
 * Reads device brand, OS release, model and screen width in pixels from Build and the given
 * context's display metrics.
 */
package com.norvinor.sdk;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Pixels of the current display metrics, so the value follows the present orientation.
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
