/*
 * Static facade the game calls; every method fetches the plugin from SdkCore on each call, so the
 * plugin must be set first. Lifecycle and login calls forward directly, while pay, exit and
 * submitGameInfo add threading. pay requires a logged-in user, creates a server order on a worker
 * thread, stores the returned pay data in the params and then runs the plugin's pay on the main
 * thread. Pay failures go through notifyPayFailed to the registered result listener.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.resource.ResourceHelper;

/**
 * 游戏调用的SDK入口，所有调用都交给渠道插件
 */
public class ZenvoZaSDK {

    private static AbsSDKPlugin plugin() {
        return SdkCore.getSdkPlugin();
    }

    public static void login(Activity activity) {
        plugin().login(activity);
    }

    public static void logout(Activity activity) {
        plugin().logout(activity);
    }

    // 先到SDK服务器下预支付订单（工作线程），再在UI线程调用渠道支付
    public static void pay(final Activity activity, final PayParams params) {
        final AbsSDKPlugin plugin = plugin();
        // Checked before any request: without a user the listener receives the login-first string
        // resource and nothing else runs.
        final UserInfo user = SdkCore.getCurrentUser();
        if (user == null) {
            plugin.notifyPayFailed(activity.getString(ResourceHelper.StringRes.payNeedLoginFirst));
            return;
        }
        // Built once and shared by both branches, so the debug and server paths end in the same
        // main-thread call.
        final Runnable channelPay = new Runnable() {
            @Override
            public void run() {
                plugin.pay(activity, params);
            }
        };
        // 调试渠道不到服务器下单
        if (plugin instanceof DebugPlugin) {
            AbsSDKPlugin.runOnUiThreadDelayed(channelPay, 0);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the server answers; the plugin's sdk id must be
                // a decimal number for Long.parseLong.
                AbsSDKPlugin.PayResponse response = new PayRequest().requestPay(user.getUserId(), Long.parseLong(plugin.getSdkId()),
                        params.getPrice(), params.getOrderId(), params.getServerId(), params.getRoleId(),
                        params.getExt1(), params.getExt2(), 0, 0, 0, 0);
                if (response == null || !response.isSuccess()) {
                    String msg = response == null ? null : response.getRespMsg();
                    // A null response or an empty server message falls back to the generic
                    // pay-failed string. This runs on the worker thread; the application's
                    // listener moves the page call to the UI thread.
                    plugin.notifyPayFailed(TextUtils.isEmpty(msg) ? activity.getString(ResourceHelper.StringRes.payFailed) : msg);
                    return;
                }
                // Stored before posting, so the plugin's pay reads the server data from the same
                // params object.
                params.setServerPayData(response.getPayData());
                AbsSDKPlugin.runOnUiThreadDelayed(channelPay, 0);
            }
        }).start();
    }

    public static void exit(final Activity activity, final GameInfo gameInfo, final IExitGameListener exitGameListener) {
        // Posted even when the caller is on the main thread, so exit runs after the caller
        // returns.
        AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                plugin().exit(activity, gameInfo, exitGameListener);
            }
        }, 0);
    }

    // 提交角色信息给渠道，已登录时同时上报给SDK服务器（工作线程）
    public static void submitGameInfo(final GameInfo gameInfo) {
        // The plugin is told first, on the caller's thread; the server report runs only with a
        // logged-in user, and its result is not read.
        plugin().onSubmitGameInfo(gameInfo);
        final UserInfo user = SdkCore.getCurrentUser();
        if (user != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new RoleReportRequest().reportRole(user.getUserId(), user.getUserId(), gameInfo.getRoleId(),
                            gameInfo.getRoldName(), gameInfo.getServerId(), gameInfo.getServerName(), gameInfo.getRoleLevel(), 0);
                }
            }).start();
        }
    }

    public static boolean isLogin() {
        return plugin().isLogin();
    }

    public static void onCreate(Activity activity) {
        plugin().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        plugin().onStart(activity);
    }

    public static void onResume(Activity activity) {
        plugin().onResume(activity);
    }

    public static void onRestart(Activity activity) {
        plugin().onRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        plugin().onNewIntent(activity, intent);
    }

    public static void onPause(Activity activity) {
        plugin().onPause(activity);
    }

    public static void onStop(Activity activity) {
        plugin().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        plugin().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        plugin().onActivityResult(activity, requestCode, resultCode, data);
    }
}
