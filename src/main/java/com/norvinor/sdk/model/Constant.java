/*
 * Holds SDK constants and builds the API base address from the host app's manifest meta-data plus
 * the version name from ServerAddressPresenter. The singleton has no fields of its own, so
 * getInstance only gives access to HomeUrl. HomeUrl needs AiwuSDK.init to have run, otherwise no
 * context exists and it reports failure.
 */
package com.norvinor.sdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;

/**
 * AiWu SDK常量和服务器地址
 */
public class Constant {

    // 按钮区域阴影色
    public static final String SHADOW_COLOR = "#951872e6";

    public static final int BT_MARKET_REQUEST_CODE = 1000;

    // 传给BT市场的loginType
    public static final int TYPE_QQ_LOGIN = 1;
    public static final int TYPE_WX_LOGIN = 2;
    public static final int TYPE_NO_PWD_LOGIN = 3;
    public static final int TYPE_NOTICE = 4;

    // manifest中服务器地址的meta-data
    private static final String META_SERVER = "aiwu.Server";

    /**
     * Created on first getInstance call.
     */
    private static Constant instance;

    private Constant() {
    }

    public static synchronized Constant getInstance() {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    // 接口地址：服务器地址 + 版本名 + "/"；取不到返回""，并给h发what=-1
    public String HomeUrl(Handler h) {
        // Stays null when there is no context, no app info or no meta-data, all of which end in
        // the failure path below.
        String server = null;
        Context context = AiwuSDK.getApplicationContext();
        if (context != null) {
            ApplicationInfo info = NormalUtil.getAppInfo(context);
            if (info != null && info.metaData != null) {
                server = info.metaData.getString(META_SERVER);
            }
        }
        // Both null and empty count as missing.
        if (NormalUtil.isEmpty(server)) {
            if (h != null) {
                // The handler receives what -1 with a message text, so callers passing a handler
                // can show the error; with a null handler only the empty string signals failure.
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = "获取服务器地址失败，请稍后重试";
                h.sendMessage(msg);
            }
            return "";
        }
        // Adds a trailing slash only if absent, so server S and S/ both lead to S/.
        if (!server.endsWith("/")) {
            server += "/";
        }
        // Example: server S and version name V give S/V/, to which callers append a page name such
        // as get.aspx.
        return server + ServerAddressPresenter.getInstance().getVersionName() + "/";
    }
}
