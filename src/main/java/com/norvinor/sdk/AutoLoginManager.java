/*
 * Persists one encrypted auto-login string in private SharedPreferences and reads it back
 * decrypted. All methods are static and share one Context; save() sets it from its argument, while
 * the others fall back to the SDK's application context via init(). Reads and removals quietly do
 * nothing useful until one of those contexts is available.
 */
package com.norvinor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.sdk.admin.AiwuSDK;

/**
 * 自动登录保存的账号：加密的"账号+tag+加密密码"串
 */
public class AutoLoginManager {

    private static final String PREFS_NAME = "aiwu_sdk_auto_login";
    private static final String KEY_ACCOUNT = "account";

    /**
     * Always an application context, so no Activity is retained; null until save() or a successful
     * init().
     */
    private static Context context;

    // 未save()过时用SDK的context
    public static void init() {
        // Only fills the context when still null, so a context set by save() is never replaced.
        if (context == null) {
            context = AiwuSDK.getApplicationContext();
        }
    }

    /**
     * Stores the caller's already encrypted string; apply() writes asynchronously but later reads
     * in this process see the new value at once.
     */
    public static void save(Context ctx, String encrypted) {
        context = ctx.getApplicationContext();
        prefs().edit().putString(KEY_ACCOUNT, encrypted).apply();
    }

    /**
     * Without any context the call silently does nothing.
     */
    public static void clear() {
        init();
        if (context != null) {
            prefs().edit().remove(KEY_ACCOUNT).apply();
        }
    }

    /**
     * Same as clear().
     */
    public static void clearLoginInfo() {
        clear();
    }

    /**
     * False both when nothing is stored and when no context is available yet.
     */
    public static boolean isAutoLoginSaved() {
        init();
        return context != null && prefs().contains(KEY_ACCOUNT);
    }

    /**
     * Same as isAutoLoginSaved().
     */
    public static boolean isAutoLogin() {
        return isAutoLoginSaved();
    }

    // 解密后的保存串，未保存为""
    public static String getSavedAccount(String key) {
        // The guard also ensures context is non-null before prefs() is used.
        if (!isAutoLoginSaved()) {
            return "";
        }
        // The key must be the one used when the string was encrypted, otherwise garbled text comes
        // back.
        return CryptoUtil.decrypt(prefs().getString(KEY_ACCOUNT, ""), key);
    }

    /**
     * Same as getSavedAccount(key).
     */
    public static String getLoginInfo(String key) {
        return getSavedAccount(key);
    }

    /**
     * Requires context to be set; callers check or set it first.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
