package com.norvinor.sdk.util.res;

import android.content.Context;

/**
 * Looks resources up by name at run time; 0 for an unknown or empty name.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static int find(Context ctx, String name, String type) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        return find(ctx, name, "id");
    }

    public static int getViewId(Context ctx, String name) {
        return getId(ctx, name);
    }

    public static int getLayout(Context ctx, String name) {
        return find(ctx, name, "layout");
    }

    public static int getLayoutId(Context ctx, String name) {
        return getLayout(ctx, name);
    }

    public static int getStyle(Context ctx, String name) {
        return find(ctx, name, "style");
    }

    public static int getStyleId(Context ctx, String name) {
        return getStyle(ctx, name);
    }

    public static int getAnim(Context ctx, String name) {
        return find(ctx, name, "anim");
    }

    /** Returns the colour's resource id (not the colour value). */
    public static int getColor(Context ctx, String name) {
        return find(ctx, name, "color");
    }

    public static int getDrawableId(Context ctx, String name) {
        return find(ctx, name, "drawable");
    }
}
