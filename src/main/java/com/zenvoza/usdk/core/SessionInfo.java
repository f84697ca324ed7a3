/*
 * Keeps the SDK parameters as a single static JSONObject and serves URL entries from it by key.
 */
package com.zenvoza.usdk.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口地址，来自assets/tsdk_params.cfg
 */
public class SessionInfo {

    private static JSONObject params = new JSONObject();

    /**
     * Package-private, so only code in the core package can replace the parameters; if the text
     * does not parse, the stack trace is printed and the previous object is kept, empty unless
     * init has already succeeded.
     */
    static void init(String sdkParams) {
        try {
            params = new JSONObject(sdkParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getApiUrl() {
        // optString returns an empty string, not null, for a missing key, and every getter below
        // works the same way.
        return params.optString("api_url");
    }

    public static String getOverseasApiUrl() {
        return params.optString("overseas_api_url");
    }

    public static String getPayUrl() {
        return params.optString("pay_url");
    }

    public static String getNoticeUrl() {
        return params.optString("notice_url");
    }

    public static String getH5Url() {
        return params.optString("h5_url");
    }
}
