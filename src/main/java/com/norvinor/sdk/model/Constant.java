package com.norvinor.sdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;

/**
 * Constants of the AiWu SDK and the address of the AiWu server.
 */
public class Constant {

    /** Shadow colour under button areas (#AARRGGBB). */
    public static final String SHADOW_COLOR = "#951872e6";

    /** Request code used when starting the BT-market app for a result. */
    public static final int BT_MARKET_REQUEST_CODE = 1000;

    /** Values of the "loginType" extra handed to the BT-market app. */
    public static final int TYPE_QQ_LOGIN = 1;
    public static final int TYPE_WX_LOGIN = 2;
    public static final int TYPE_NO_PWD_LOGIN = 3;
    public static final int TYPE_NOTICE = 4;

    /** Manifest meta-data holding the AiWu server base address. */
    private static final String META_SERVER = "aiwu.Server";

    private static Constant instance;

    private Constant() {
    }

    public static synchronized Constant getInstance() {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    /**
     * Base URL of the AiWu API: server address from the manifest + version name + "/".
     * Returns "" when the address is not known; the error goes to {@code h} (what = -1, obj = text) if given.
     */
    public String HomeUrl(Handler h) {
        String server = null;
        Context context = AiwuSDK.getApplicationContext();
        if (context != null) {
            ApplicationInfo info = NormalUtil.getAppInfo(context);
            if (info != null && info.metaData != null) {
                server = info.metaData.getString(META_SERVER);
            }
        }
        if (NormalUtil.isEmpty(server)) {
            if (h != null) {
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = "获取服务器地址失败，请稍后重试";
                h.sendMessage(msg);
            }
            return "";
        }
        if (!server.endsWith("/")) {
            server += "/";
        }
        return server + ServerAddressPresenter.getInstance().getVersionName() + "/";
    }
}
