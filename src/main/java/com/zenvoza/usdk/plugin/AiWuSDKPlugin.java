/*
 * Connects the plugin framework to AiwuSDK for login, payment, role reporting, exit and activity
 * lifecycle events. onCreate initializes the SDK and registers a logout listener, then sets
 * isInited, which exit checks before logging out. Login takes Token and AccountId from the SDK
 * callback and verifies them with tokenVerify on a worker thread before reporting the user.
 * onSubmitGameInfo caches role and server fields, and pay combines them with the order fields in
 * the server pay data.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AiWuSDKPlugin extends AbsSDKPlugin{
    public AiWuSDKPlugin(Context context) {
        super(context);
    }

    /**
     * Set only at the end of doSDKInit, after init and the logout listener are in place; exit does
     * nothing while it is false.
     */
    private boolean isInited = false;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Runs after the base class handles onCreate, so the SDK is initialized only once an
        // activity has been created.
        doSDKInit(activity);
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void login(Activity activity) {
        // Only Success continues the login. Failure and Error just write to the log.
        AiwuSDK.Login(activity, new LoginListener() {
            @Override
            public void Success(int i, String s) {
                Log.i("cgxsdk", "登录成功");
                String Token="";
                String AccountId="";
                try {
                    // For s = {"Token":"t1","AccountId":"42"}, tokenCheck("t1","42") runs. If
                    // either key is missing, getString throws and the exception is only printed.
                    JSONObject jsonObject=new JSONObject(s);
                    Token=jsonObject.getString("Token");
                    AccountId=jsonObject.getString("AccountId");
                    tokenCheck(Token,AccountId);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(String s) {
                Log.i("cgxsdk", "Failure-->" + s);
            }

            @Override
            public void Error(Exception e) {
                Log.i("cgxsdk", "Error-->" + e.toString());
            }
        });
    }

    private void doSDKInit(Activity activity) {
        // The host package name is passed to AiwuSDK.init as the app id.
        String appId = mContext.getPackageName();
        AiwuSDK.init(activity,appId);
        // Code 200 closes every activity and kills the process, and code 201 removes the float
        // ball and restarts the app. Other codes, Failure and Error do nothing. Because exit calls
        // Logout, this listener is where exiting the game actually finishes.
        LoginPresenter.getInstance().SetLogoutListener(new LogoutListener() {
            @Override
            public void Success(int i, String s) {
                if (i == 200) {
                    // 关闭所有页面并结束进程
                    finishAllActivitys();
                    killProcess();
                }
                if (i == 201) {
                    // 重新启动app
                    AiwuSDK.FloatBallDestory();
                    restartApp(mContext);
                }
            }

            @Override
            public void Failure(String s) {

            }

            @Override
            public void Error(Exception e) {

            }
        });

        isInited = true;
    }
    private void tokenCheck(final String token, final String accountid){
        // Verification runs on a new thread, so the notifyLogin callbacks are called from that
        // thread and not from the caller's thread.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The id built from accountid is the key sent to tokenVerify, and it is the
                    // fallback identity when the response has no unique key.
                    String uSdkUserId = createUSDKUserId(accountid);
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("Token",token);

                    Activity activity=getCurrentActivity();
                    TokenVerifyResponse response= tokenVerify(activity,uSdkUserId,params);
                    if(response!=null){
                        if(response.isSuccess()){
                            UserInfo userInfo;
                            // An empty or null uSdkUniqueKey falls back to the locally created
                            // uSdkUserId.
                            if(TextUtils.isEmpty(response.uSdkUniqueKey)){
                                // 使用内部生成的用户ID作为唯一标识
                                userInfo = new UserInfo(uSdkUserId, response.uSdkToken);
                            } else {
                                // 使用接口返回的用户唯一标识ID
                                userInfo = new UserInfo(response.uSdkUniqueKey, response.uSdkToken);
                            }
                            // 把用户信息设置给cgxsdk
                            setCurrentUser(userInfo);
                            // 通知登录成功
                            notifyLoginSuccess(userInfo);
                        } else {
                            // 校验失败
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        // A null response from tokenVerify and any exception in this block are
                        // both reported as a login failure.
                        notifyLoginFailed("登录失败...");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("登录失败..");
                }
            }
        });
        thread.start();
    }
    @Override
    public void pay(Activity activity, PayParams params) {
        String jStr = params.getServerPayData();
        // With empty server pay data no order is sent and no pay callback fires.
        if(!TextUtils.isEmpty(jStr)){
            try {
                JSONObject pJson = new JSONObject(jStr);
                String CpOrderId = pJson.optString("CpOrderId","");
                String ProductName = pJson.optString("ProductName","");
                String ProductId = pJson.optString("ProductId","");
                String Ext1 = pJson.optString("Ext1","");
                // RoleId falls back to the roleId cached by onSubmitGameInfo. The other string
                // fields default to empty.
                String RoleId = pJson.optString("RoleId",roleId);
                String ServerId = pJson.optString("ServerId","");
                // optDouble returns NaN when Money is missing or not numeric.
                double PayAmount = pJson.optDouble("Money");

                RoleUserInfo role = new RoleUserInfo();
                role.setRoleId(RoleId);
                role.setRoleLevel(roleLevel);
                role.setRoleName(roleName);
                role.setServerId(ServerId);
                role.setServerName(serverName);


                // The literal "Ext2" is the second extension value. PayWarning passes its message
                // on as a pay failure, and PayFailure sends a fixed message.
                AiwuSDK.OrderPay(activity, PayAmount, CpOrderId, ProductName, ProductId, Ext1, "Ext2", role, new PayListener() {

                    @Override
                    public void PaySuccess(String s) {
                        notifyPaySuccess();
                    }

                    @Override
                    public void PayFailure(String s) {
                        notifyPayFailed("支付失败");
                    }

                    @Override
                    public void PayWarning(String s) {
                        notifyPayFailed(s);
                    }

                });
            }catch (Exception e){
                e.printStackTrace();
                notifyPayFailed("支付失败.");
            }
        }
    }

    /**
     * Role cache written by onSubmitGameInfo and read by pay. Each field starts empty.
     */
    private String serverId = "";
    private String roleLevel="";
    private String roleId = "";
    private String roleName = "";
    private String serverName = "";

    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        // An empty incoming value keeps the previously cached value.
        serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? serverId : gameInfo.getServerId();
        roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? roleLevel : gameInfo.getRoleLevel();
        roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
        // roleId is updated on the line before, so the fallback uses the new id. Example: cached
        // roleName "", incoming name empty, roleId "1001" gives roleName "1001". serverName falls
        // back to serverId in the same way.
        roleName = TextUtils.isEmpty(gameInfo.getRoldName()) ? (TextUtils.isEmpty(roleName) ? roleId :roleName) : gameInfo.getRoldName();
        serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils.isEmpty(serverName) ? serverId : serverName) : gameInfo.getServerName();
        // Reports the merged role with the current time in milliseconds as its timestamp.
        AiwuSDK.ReportRole(getCurrentActivity(), roleId, roleName, System.currentTimeMillis(), 0, roleLevel, serverId, serverName, "", "", "", "");
    }

    @Override
    public void exit(final Activity activity, GameInfo gameInfo, final IExitGameListener exitGameListener) {
        if (isInited) {
            // exitGameListener is never called here. The exit completes through the logout
            // listener from doSDKInit.
            LoginPresenter.getInstance().Logout(activity, "退出游戏","","");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AiwuSDK.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // The SDK is called before the base class on resume and destroy, but after it on pause,
        // restart and stop.
        AiwuSDK.onResume(activity);
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        AiwuSDK.onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        AiwuSDK.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        AiwuSDK.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        AiwuSDK.onActivityResult(requestCode, resultCode, data);
    }
}
