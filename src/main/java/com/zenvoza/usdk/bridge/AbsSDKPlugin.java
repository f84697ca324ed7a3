/*
 * Base class for channel plugins: subclasses implement login, pay and exit and report outcomes
 * through the notify methods to one static result listener set by the application. It keeps a
 * static list of created activities, the current activity, the sdk id and flags, and stores the
 * logged-in user in SdkCore. Helpers verify a channel token against the SDK server, restart or
 * kill the process and post work to the main thread, while the facade's lifecycle calls keep the
 * activity list and current activity up to date.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.LoginRequest;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.core.SdkCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 渠道插件的基类
 */
public abstract class AbsSDKPlugin {

    /**
     * 登录、支付、登出的结果，由应用注册
     */
    public interface ResultListener {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);

        void onPaySuccess();

        void onPayFailed(String msg);

        void onLogout();
    }

    /**
     * Shared by all plugin instances: onCreate adds and onDestroy removes, so finishAllActivitys
     * reaches each activity that went through the facade's onCreate and not yet its onDestroy.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * One listener per process; the notify methods and logout call it directly, so it must be set
     * before any result is reported.
     */
    private static ResultListener resultListener;

    protected Context mContext;
    private String sdkId;
    private String isDebug;
    private String extra;
    /**
     * Weak so a finished activity can be collected; onCreate and onResume overwrite it, so it
     * points at the activity seen last.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public AbsSDKPlugin(Context context) {
        mContext = context;
    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setIsDebug(String isDebug) {
        this.isDebug = isDebug;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void onApplicationCreate(Application application) {
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams params);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener exitGameListener);

    public void onSubmitGameInfo(GameInfo gameInfo) {
    }

    public void logout(Activity activity) {
        // The user is cleared before the callback, so isLogin already returns false inside
        // onLogout.
        setCurrentUser(null);
        resultListener.onLogout();
    }

    public boolean isLogin() {
        return SdkCore.getCurrentUser() != null;
    }

    protected Activity getCurrentActivity() {
        return currentActivity.get();
    }

    protected String createUSDKUserId(String channelUserId) {
        // Joins the sdk id and the channel user id with an underscore; sdk id 7 and channel id abc
        // give 7_abc.
        return sdkId + "_" + channelUserId;
    }

    // 到SDK服务器校验渠道token（cmd 101），在工作线程同步调用，失败返回null
    protected TokenVerifyResponse tokenVerify(Activity activity, String uSdkUserId, Hashtable<String, Object> params) {
        // Writes into the caller's table, replacing any existing cmd, userid and appid keys; appid
        // requires a numeric sdkId.
        params.put("cmd", 101);
        params.put("userid", uSdkUserId);
        params.put("appid", Long.parseLong(sdkId));
        LoginRequest.LoginResponse loginResponse = new LoginRequest().requestLogin(params);
        if (loginResponse == null) {
            return null;
        }
        try {
            // The token field of the login response is parsed as a JSON array and its first
            // element used; malformed JSON or a missing data object lands in the catch and yields
            // null.
            JSONObject jObj = new JSONArray(loginResponse.getToken()).getJSONObject(0);
            TokenVerifyResponse response = new TokenVerifyResponse();
            response.setMsg(jObj.optString("message"));
            // Only code 1 marks success; any other code returns a response with success false and
            // the server's message.
            if (jObj.optInt("code") == 1) {
                JSONObject jData = jObj.getJSONObject("data");
                response.uSdkUniqueKey = jData.optString("uSdkUniqueKey");
                response.uSdkToken = jData.optString("uSdkToken");
                response.setSuccess(true);
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void setCurrentUser(UserInfo userInfo) {
        SdkCore.setCurrentUser(userInfo);
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        resultListener.onLoginSuccess(userInfo);
    }

    public void notifyLoginFailed(String msg) {
        resultListener.onLoginFailed(msg);
    }

    public void notifyPaySuccess() {
        resultListener.onPaySuccess();
    }

    public void notifyPayFailed(String msg) {
        resultListener.onPayFailed(msg);
    }

    protected void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops the old
        // task so the launch activity starts fresh before the process is killed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        killProcess();
    }

    protected void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void finishAllActivitys() {
        // Iterates over a copy so removals from the list while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // A delay of 0 still posts, so the runnable runs on a later main-loop pass, never inside
        // this call.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public void onCreate(Activity activity) {
        activities.add(activity);
        currentActivity = new WeakReference<>(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        activities.remove(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Server answer to the prepay order; the facade's pay reads only success, message and payData.
     */
    public static class PayResponse extends BaseResult {

        private String orderId;
        private String channelOrderId;
        private String payData;
        private String flagMsg;
        private int weixinType;

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

        public String getFlagMsg() {
            return flagMsg;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }

        public void setWeixinType(int weixinType) {
            this.weixinType = weixinType;
        }
    }

    /**
     * Set directly by tokenVerify; both stay null unless the server returns code 1.
     */
    public static class TokenVerifyResponse extends BaseResult {

        public String uSdkUniqueKey;
        public String uSdkToken;
    }
}
