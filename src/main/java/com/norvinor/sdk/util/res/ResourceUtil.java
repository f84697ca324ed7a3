/*
 * Resolves resource names to integer ids with Resources.getIdentifier in the context's own
 * package. Each public method calls one private lookup with a fixed resource type, and pairs such
 * as getId/getViewId or getLayout/getLayoutId return the same value.
 */
package com.norvinor.sdk.util.res;

import android.content.Context;

/**
 * 按名字查找资源id，名字为空或不存在时为0
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Lookups always use the context's package, so resources of other packages are never found; an
     * empty name skips getIdentifier entirely.
     */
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

    // 返回颜色的资源id，不是颜色值
    public static int getColor(Context ctx, String name) {
        return find(ctx, name, "color");
    }

    public static int getDrawableId(Context ctx, String name) {
        return find(ctx, name, "drawable");
    }
}
