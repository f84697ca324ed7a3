/*
 * Static accessors over the SharedPreferences from
 * SessionStore.getInstance(context).getPreferences(), grouped into token, remembered account,
 * real-name and age, payment, game and update, notice, and sub-account values. Each public setter
 * writes one key through a put helper that opens its own editor and calls apply(), so later reads
 * see the value at once while the disk write runs in the background. Getters read the same key
 * with a fixed default when it is absent. Nothing is cached here; every call fetches the
 * preferences again.
 */
package com.norvinor.sdk.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.sdk.SessionStore;

/**
 * 会话和设置数据，存于SessionStore（SessionStore.clear()清除）；每对set/get共用一个key，拼写不同也是
 */
public class ShareManager {

    /**
     * These strings are the stored key names, spelling included; renaming one leaves values saved
     * under the old name unread.
     */
    private static final String KEY_TOKEN = "Token";
    private static final String KEY_TOKEN_TEMP = "TokenTemp";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_USER_PASSWORD = "UserPassword";
    private static final String KEY_NEED_REMEMBER = "NeedRemeber";
    private static final String KEY_NOTICE_IS_REAL_NAME = "NoticeIsRealName";
    private static final String KEY_USER_YEAR = "UserYear";
    private static final String KEY_IS_HOLIDAY = "IsHoliday";
    private static final String KEY_IS_CEIL = "IsCeil";
    private static final String KEY_CAN_DISCOUNT = "CanDiscount";
    private static final String KEY_DISCOUNT_PERCENT = "DiscountPercent";
    private static final String KEY_NEED_REAL_NAME = "NeedRealName";
    private static final String KEY_GAME_APP_ID = "GameAppId";
    private static final String KEY_APP_UPDATE = "AppUpdate";
    private static final String KEY_NEXT_NOTICE = "NextNotice";
    private static final String KEY_UPDATE_NEXT_NO_NOTICE = "UpdateNextNoNotice";
    private static final String KEY_NOTICE_ALERT_TIME = "NoticeAlertTime";
    private static final String KEY_NOTICE_ALERT_NUM = "NoticeAlertNum";
    private static final String KEY_NOTICE_MOBILE_DATE = "NoticeMobileDate";
    private static final String KEY_USER_CHILD_ACCOUNT_ID = "UserChildAccountId";
    private static final String KEY_USER_CHILD_ACCOUNT_NAME = "UserChildAccountName";

    private ShareManager() {
    }

    /**
     * Fetched on every call rather than held, which is why each accessor takes a Context.
     */
    private static SharedPreferences prefs(Context context) {
        return SessionStore.getInstance(context).getPreferences();
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates memory immediately and writes to disk asynchronously; several setters in
        // a row are separate edits, not one atomic batch.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A missing key reads as "", and the null check guarantees callers a non-null string.
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // One key per editor, like putString; the same asynchronous apply() holds for every put
        // helper.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    // ---- 登录token ----
    public static void setToken(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    /**
     * Returns "" before any token is stored.
     */
    public static String getToken(Context context) {
        return getString(context, KEY_TOKEN);
    }

    public static void setTokenTemp(Context context, String tokenTemp) {
        putString(context, KEY_TOKEN_TEMP, tokenTemp);
    }

    public static String getTokenTemp(Context context) {
        // Stored under its own key, separate from Token; setting one leaves the other as it was.
        return getString(context, KEY_TOKEN_TEMP);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return getString(context, KEY_USER_ID);
    }

    // ---- 记住的账号 ----
    public static void setUserName(Context context, String userName) {
        putString(context, KEY_USER_NAME, userName);
    }

    // 不为null，无值时为""
    public static String getUserName(Context context) {
        return getString(context, KEY_USER_NAME);
    }

    public static void setUserPassword(Context context, String password) {
        putString(context, KEY_USER_PASSWORD, password);
    }

    public static String getUserPassword(Context context) {
        // Returns "" when no password is stored.
        return getString(context, KEY_USER_PASSWORD);
    }

    public static void setNeedRemeber(Context context, boolean needRemember) {
        putBoolean(context, KEY_NEED_REMEMBER, needRemember);
    }

    // 读取setNeedRemeber写入的值
    public static boolean getNeedReRemeber(Context context) {
        return prefs(context).getBoolean(KEY_NEED_REMEMBER, false);
    }

    // ---- 实名、年龄 ----
    public static void setNoticeIsRealName(Context context, boolean isRealName) {
        putBoolean(context, KEY_NOTICE_IS_REAL_NAME, isRealName);
    }

    public static boolean getNoticeIsRealName(Context context) {
        // Defaults to false when never set.
        return prefs(context).getBoolean(KEY_NOTICE_IS_REAL_NAME, false);
    }

    // 年龄（周岁），0为未知
    public static void setUserYear(Context context, int age) {
        putInt(context, KEY_USER_YEAR, age);
    }

    public static int getUserYear(Context context) {
        // Defaults to 0, which the setter's comment treats as an unknown age.
        return prefs(context).getInt(KEY_USER_YEAR, 0);
    }

    public static void setIsHoliday(Context context, boolean isHoliday) {
        putBoolean(context, KEY_IS_HOLIDAY, isHoliday);
    }

    public static boolean getIsHoliday(Context context) {
        // Defaults to false when never set.
        return prefs(context).getBoolean(KEY_IS_HOLIDAY, false);
    }

    public static void setNeedRealName(Context context, boolean needRealName) {
        putBoolean(context, KEY_NEED_REAL_NAME, needRealName);
    }

    // ---- 支付设置 ----
    public static void setIsCeil(Context context, boolean isCeil) {
        putBoolean(context, KEY_IS_CEIL, isCeil);
    }

    public static boolean getIsCeil(Context context) {
        // Defaults to true when never set, unlike the other flags here, which default to false.
        return prefs(context).getBoolean(KEY_IS_CEIL, true);
    }

    public static void setCanDiscount(Context context, boolean canDiscount) {
        putBoolean(context, KEY_CAN_DISCOUNT, canDiscount);
    }

    public static boolean getCanDiscount(Context context) {
        // Defaults to false when never set.
        return prefs(context).getBoolean(KEY_CAN_DISCOUNT, false);
    }

    // 实付百分比，100为不打折
    public static void setDiscountPercent(Context context, int percent) {
        putInt(context, KEY_DISCOUNT_PERCENT, percent);
    }

    public static int getDiscountPercent(Context context) {
        // Defaults to 100, meaning full price, when never set.
        return prefs(context).getInt(KEY_DISCOUNT_PERCENT, 100);
    }

    public static boolean isHadDiscountPercent(Context context) {
        // True only for 1 to 99: 80 (pay 80%) counts as a discount, while 100, 0 and values above
        // 100 do not.
        int percent = getDiscountPercent(context);
        return percent > 0 && percent < 100;
    }

    // ---- 游戏、更新 ----
    public static void setGameAppId(Context context, long appId) {
        putLong(context, KEY_GAME_APP_ID, appId);
    }

    public static long getGameAppId(Context context) {
        // Defaults to 0 when never set.
        return prefs(context).getLong(KEY_GAME_APP_ID, 0);
    }

    // 记录本次检查更新的时间
    public static void setAppUpdate(Context context) {
        // Stores the current epoch milliseconds rather than a passed value; getAppUpdate returns 0
        // before the first call.
        putLong(context, KEY_APP_UPDATE, System.currentTimeMillis());
    }

    public static long getAppUpdate(Context context) {
        return prefs(context).getLong(KEY_APP_UPDATE, 0);
    }

    public static void setUpdateNextNoNotice(Context context) {
        // The only write to this key in this class stores true; it reads false again only once the
        // key is cleared.
        putBoolean(context, KEY_UPDATE_NEXT_NO_NOTICE, true);
    }

    // 调用setUpdateNextNoNotice前为true
    public static boolean getUpdateNextCanNotice(Context context) {
        // Inverted read: false means the no-notice flag was set.
        return !prefs(context).getBoolean(KEY_UPDATE_NEXT_NO_NOTICE, false);
    }

    // ---- 公告 ----
    public static void setNextNotice(Context context, boolean noMoreNotice) {
        // getNextNotice returns the stored flag unchanged and defaults to false.
        putBoolean(context, KEY_NEXT_NOTICE, noMoreNotice);
    }

    public static boolean getNextNotice(Context context) {
        return prefs(context).getBoolean(KEY_NEXT_NOTICE, false);
    }

    public static void setNoticeAlertTime(Context context, String time) {
        // Kept as text in whatever format the caller passes.
        putString(context, KEY_NOTICE_ALERT_TIME, time);
    }

    public static String getNoticeAlertTime(Context context) {
        return getString(context, KEY_NOTICE_ALERT_TIME);
    }

    public static void setNoticeAlertNum(Context context, int num) {
        putInt(context, KEY_NOTICE_ALERT_NUM, num);
    }

    public static int getNoticeAlertNum(Context context) {
        // Defaults to 0 when never set.
        return prefs(context).getInt(KEY_NOTICE_ALERT_NUM, 0);
    }

    public static String getNoticeMobileDate(Context context) {
        // Returns "" when the key holds nothing.
        return getString(context, KEY_NOTICE_MOBILE_DATE);
    }

    // ---- 选中的小号 ----
    public static void setUserChildAccountId(Context context, long accountId) {
        // The id and the name are separate keys written by separate calls.
        putLong(context, KEY_USER_CHILD_ACCOUNT_ID, accountId);
    }

    public static void setUserChildAccountName(Context context, String accountName) {
        putString(context, KEY_USER_CHILD_ACCOUNT_NAME, accountName);
    }
}
