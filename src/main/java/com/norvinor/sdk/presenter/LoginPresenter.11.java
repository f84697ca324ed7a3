package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.NetworkUtil;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback{
    private Dialog mLoadingView;
    private ImageView spaceshipImage;
    private Handler _handle;
    private int autoLoginTime = 3;
    private AlertDialog alertDialog;
    private ColorPressChangeButton autoLoginCheckButton;
    private Activity mContext = null;
    private LoginListener loginLister = null;
    private String key = "";
    private int packageCode = 0;
    //公告
    private boolean hasNotice;
    private boolean isForce;
    private String Title;
    private String Content;
    private String Cover;
    private String releaseTime;
    private String endTime;
    private String jumpUrl;
    private String noticePostTime;
    private int displaySum;
    private boolean Voucher;
    private boolean Gift;
    private String voucherHint1;
    private String voucherHint2;
    private boolean Strategy;
    private boolean floatBall;
    private boolean AliPay = true;
    private boolean WeiXinPay = true;
    private boolean canNoPassLogin = false;
    private int SpeedUpType = 0;
    private boolean isUpdate = false;
    private boolean isForceUpdate = false;
    private int pluseTime;
    private boolean isFirstLogin = true;

    public void init(Activity mContext, boolean IsCanonical) {
        this.mContext = mContext;
        if (IsCanonical) {
            //初始化属主信息
            ShareManager.setUserYear(this.mContext, 0);
            //权限处理
            checkPermission();
            _handle = new WeakHandler<>(this);
            ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
            if (!appInfo.metaData.containsKey("NeedUpdate")) {
                return;
            }
            if (appInfo.metaData.getInt("NeedUpdate") != 1) {
                return;
            }
            try {
                packageCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                Map<String, String> m = new HashMap<>();
                m.put("PackageName", mContext.getPackageName());
                HttpClient.getInstance().post("https://m.gamehub.example/Ajax/AppUpdate.aspx", m, new HttpResultLister() {
                    @Override
                    public void Success(int settings, String bodyfo) {
                        if (settings == 200) {
                            Message message = new Message();
                            message.what = 8;
                            message.obj = bodyfo;
                            _handle.sendMessage(message);
                        }
                    }

                    @Override
                    public void Error(Exception exception) {

                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //提交角色信息
    public void reportRoleInfo(Activity mContext, String roleId, String roleName, long roleCreateTime, int roleGender, String roleLevel, String serverId, String serverName, String coin, String gems, String currency, String vipLevel) {
        if (mContext != null) {
            this.mContext = mContext;
        }
        if (this.mContext != null) {
            String Token = ShareManager.getToken(this.mContext);
            if (!NormalUtil.isEmpty(Token)) {
                String currentTimeStr = NormalUtil.longToString(roleCreateTime, "yyyy-MM-dd HH:mm:ss");
                ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
                String url = "";
                String hostUrl = Constant.getInstance().HomeUrl(_handle);
                if (!StringUtil.isEmpty(hostUrl)) {
                    url = hostUrl + "Report.aspx";
                    Map m = new HashMap<>();
                    m.put("Token", Token);
                    m.put("GameId", "" + appInfo.metaData.getInt(""));
                    m.put("RoleId", roleId);
                    m.put("RoleGender", roleGender + "");
                    m.put("RoleCreateTime", currentTimeStr);
                    m.put("RoleName", roleName);
                    m.put("RoleLevel", roleLevel);
                    m.put("ServerId", serverId);
                    m.put("ServerName", serverName);
                    m.put("Coin", coin);
                    m.put("Gems", gems);
                    m.put("Currency", currency);
                    m.put("VipLevel", vipLevel);
                    HttpClient.getInstance().post(url, m, new HttpResultLister() {
                        @Override
                        public void Success(int settings, String bodyfo) {
                        }

                        @Override
                        public void Error(Exception exception) {

                        }
                    });
                }
            }
        }
    }

    //请求通知信息
    public void requestNoticeInfo() {
        String hosUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(hosUrl)) {
            return;
        }
        String url = "";
        url = hosUrl + "Init.aspx";
        Map m = new HashMap<>();
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        if (appInfo != null) {
            if (appInfo.metaData.containsKey("")) {
                m.put("GameId", appInfo.metaData.getInt("") + "");
            }
            if (appInfo.metaData.containsKey("aiwu.Channel")) {
                m.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");
            }
        }
        m.put("BRAND", DeviceInfo.getBrand());
        m.put("Version", DeviceInfo.getVersion());
        m.put("MODEL", DeviceInfo.getModel());
        m.put("Psuedo", NormalUtil.getUniquePsuedo());
        HttpClient.getInstance().post(url, m, new HttpResultLister() {
            @Override
            public void Success(int settings, String bodyfo) {
                String result = "";
                JSONObject body = null;
                if (settings == 200) {//返回码
                    try {
                        body = new JSONObject(bodyfo);
                        if (body.has("Notice")) {
                            result = body.getString("Notice");
                            if (!NormalUtil.isEmpty(result)) {
                                hasNotice = true;
                                result = result.replace("[", "");
                                result = result.replace("]", "");
                                JSONObject noticeInfo = new JSONObject(result);
                                isForce = noticeInfo.has("isForce") && noticeInfo.getBoolean("isForce");
                                Title = noticeInfo.has("Title") ? noticeInfo.getString("Title") : "";
                                Content = noticeInfo.has("Content") ? noticeInfo.getString("Content") : "";
                                Cover = noticeInfo.has("Cover") ? noticeInfo.getString("Cover") : "";
                                releaseTime = noticeInfo.has("releaseTime") ? noticeInfo.getString("releaseTime").replace("/", "-") : "";
                                endTime = noticeInfo.has("endTime") ? noticeInfo.getString("endTime").replace("/", "-") : "";
                                noticePostTime = noticeInfo.has("postTime") ? noticeInfo.getString("postTime").replace("/", "-") : "";
                                displaySum = noticeInfo.has("displaySum") ? noticeInfo.getInt("displaySum") : 0;
                                jumpUrl = noticeInfo.has("jumpUrl") ? noticeInfo.getString("jumpUrl") : "";
                                if (!NormalUtil.isEmpty(releaseTime)) {
                                    releaseTime = releaseTime.replace("/", "-");
                                }
                                if (!NormalUtil.isEmpty(endTime)) {
                                    endTime = endTime.replace("/", "-");
                                }
                                if (!NormalUtil.isEmpty(noticePostTime)) {
                                    noticePostTime = noticePostTime.replace("/", "-");
                                }
                            }
                        }
                        if (body.has("Gift")) {
                            Gift = body.getBoolean("Gift");
                        }
                        if (body.has("VoucherData")) {
                            String voucherData = body.getString("VoucherData");
                            voucherHint1 = voucherData.split("\\|")[0];
                            voucherHint2 = voucherData.split("\\|")[1];
                        }
                        if (body.has("Voucher")) {
                            Voucher = body.getBoolean("Voucher");
                        }
                        if (body.has("isRebate")) {
                            Strategy = body.getBoolean("isRebate");
                        }
                        if (body.has("FloatBall")) {
                            floatBall = body.getBoolean("FloatBall");
                        }
                        boolean SpeedUp = body.has("SpeedUp") && body.getBoolean("SpeedUp");
                        if (SpeedUp && body.has("SpeedUpType")) {
                            SpeedUpType = body.getInt("SpeedUpType");
                        }
                        if (body.has("canDiscount")) {
                            ShareManager.setCanDiscount(mContext, body.getBoolean("canDiscount"));
                        }
                        if (body.has("DiscountPercent")) {
                            ShareManager.setDiscountPercent(mContext, body.getInt("DiscountPercent"));
                        }
                        if (body.has("NeedRealName")) {
                            boolean NeedRealName = body.getBoolean("NeedRealName");
                            ShareManager.setNeedRealName(mContext, NeedRealName);
                        }
                        if (body.has("AppId")) {
                            long AppId = body.getLong("AppId");
                            ShareManager.setGameAppId(mContext, AppId);
                        }
                        if (body.has("PulseTime")) {
                            pluseTime = body.getInt("PulseTime");
                        }
                        if (body.has("")) {
                            AliPay = body.getBoolean("");
                        }
                        if (body.has("")) {
                            WeiXinPay = body.getBoolean("");
                        }
                        if (body.has("canNoPassLogin")) {
                            canNoPassLogin = body.getBoolean("canNoPassLogin");
                        }
                        if (body.has("isUpdate")) {
                            isUpdate = body.getBoolean("isUpdate");
                        }
                        if (body.has("isForceUpdate")) {
                            isForceUpdate = body.getBoolean("isForceUpdate");
                        }
                        if (body.has("Holiday")) {
                            boolean isHoliday = body.getBoolean("Holiday");
                            ShareManager.setIsHoliday(mContext, isHoliday);
                        }
                        if (body.has("isCeil")) {
                            boolean isCeil = body.getBoolean("isCeil");
                            ShareManager.setIsCeil(mContext, isCeil);
                        } else {
                            ShareManager.setIsCeil(mContext, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Error(Exception exception) {
                if (loginLister != null) {
                    Message message = new Message();
                    message.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = exception;
                    message.obj = handleInfo;
                    _handle.sendMessage(message);
                }
            }
        });
        if (alertDialog != null) {
            try {
                alertDialog.cancel();
            } catch (Exception ie) {
            }
        }
    }

    //自动登录弹框
    public void showAutoLoginDialog(Activity mContext, final LoginListener loginLister) {
        try {
            if (isFirstLogin) {
                isFirstLogin = false;
                this.loginLister = loginLister;
                if (NormalUtil.getAppInfo(this.mContext) == null) {
                    loginLister.Failure("");
                    //不初始化
                    isFirstLogin = true;
                    return;
                }
                if (mContext != null) {
                    this.mContext = mContext;
                }
                if (this.mContext == null) {
                    return;
                }
                if (ShareManager.getNeedReRemeber(this.mContext)) {
                    _handle.sendEmptyMessage(4);
                    View autoLoginLayout = null;
                    LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        autoLoginLayout = inflater.inflate(ResourceUtil.getLayout(this.mContext, "aiwu_sdk_user_auto_login"), null);
                    }
                    if (autoLoginLayout == null) {
                        isFirstLogin = true;
                        return;
                    }
                    ((TextView) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "autologin_Account"))).setText(("" + ShareManager.getUserName(this.mContext)) + "");
                    autoLoginCheckButton = (ColorPressChangeButton) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "btn_check"));
                    RelativeLayout bottomArea = (RelativeLayout) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "bottom_area"));
                    ShadowUtil.setShadow(bottomArea, 0, NormalUtil.dip2px(this.mContext, 5), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(this.mContext, 5), 0, 10);
                    autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoLoginTime = 3;
                            _handle.removeMessages(4);
                            _handle.removeMessages(10);
                            alertDialog.cancel();
                            showMainLoginDialog(loginLister);
                        }
                    });
                    alertDialog = new AlertDialog.Builder(this.mContext, ResourceUtil.getStyle(this.mContext, "")).create();
                    alertDialog.show();
                    alertDialog.setCancelable(false);
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        window.setContentView(autoLoginLayout);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        View emt = window.getDecorView();
                        emt.setPadding(10, 10, 10, 10);
                    }
                    isFirstLogin = true;
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(this.mContext)) {
                    AutoLoginManager.init();
                    if (AutoLoginManager.isAutoLoginSaved()) {
                        AutoLoginManager.init();
                        String NameAndPwd = AutoLoginManager.getSavedAccount(key);
                        if (!StringUtil.isEmpty(NameAndPwd)) {
                            String[] arrayInfo = NameAndPwd.split("AIWU_AUTO_ACOOUNT_PASSWORD");
                            ShareManager.setNeedRemeber(this.mContext, true);
                            ShareManager.setUserName(this.mContext, arrayInfo[0]);
                            ShareManager.setUserPassword(this.mContext, arrayInfo[1]);
                            _handle.sendEmptyMessage(4);
                            View autoLoginLayout = null;
                            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (inflater != null) {
                                autoLoginLayout = inflater.inflate(ResourceUtil.getLayout(this.mContext, "aiwu_sdk_user_auto_login"), null);
                            }
                            if (autoLoginLayout == null) {
                                isFirstLogin = true;
                                return;
                            }
                            ((TextView) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "autologin_Account"))).setText(("" + ShareManager.getUserName(this.mContext)) + "");
                            autoLoginCheckButton = (ColorPressChangeButton) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "btn_check"));
                            RelativeLayout bottomArea = (RelativeLayout) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "bottom_area"));
                            ShadowUtil.setShadow(bottomArea, 0, NormalUtil.dip2px(this.mContext, 5), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(this.mContext, 5), 0, 10);
                            autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoLoginTime = 3;
                                    _handle.removeMessages(4);
                                    _handle.removeMessages(10);
                                    alertDialog.cancel();
                                    showMainLoginDialog(loginLister);
                                }
                            });
                            alertDialog = new AlertDialog.Builder(this.mContext, ResourceUtil.getStyle(this.mContext, "")).create();
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            Window window = alertDialog.getWindow();
                            if (window != null) {
                                window.setContentView(autoLoginLayout);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                View emt = window.getDecorView();
                                emt.setPadding(10, 10, 10, 10);
                            }

                            isFirstLogin = true;
                            return;
                        }
                        // saved but empty account: no dialog is shown
                        isFirstLogin = true;
                        return;
                    }
                }
                showMainLoginDialog(loginLister);
                isFirstLogin = true;
            }
        }catch(Exception ee){
            Log.e("",ee.toString());
        }
    }

    public class VCodeInfo {
        ImageView imageView;
        Bitmap bitmap;
        BorderTextView textView;
    }

    public class HandleInfo {
        String message;
        String success;
        Exception ce;
        String token;
        int successCode = 0;
        boolean isPhoneNumEmpty;
        AlertDialog alertDialog;
        String AccountId;
        boolean hasNotice;
    }

    public class ChildClass {
        String phoneNumber;
        LoginListener loginListener;
        List<ChildEntity> childEntities;
    }

    //显示提示框
    protected void showLoadingView(String message) {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }
        mLoadingView = new Dialog(mContext, ResourceUtil.getStyle(mContext, ""));
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_loading_dialog"), null);
        LinearLayout dialog = view.findViewById(ResourceUtil.getId(mContext, "dialog_view"));
        spaceshipImage = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img"));
        TextView loadingHint = view.findViewById(ResourceUtil.getId(mContext, "loading_info"));
        if (!NormalUtil.isEmpty(message)) {
            loadingHint.setVisibility(View.VISIBLE);
            loadingHint.setText(message);
        } else {
            loadingHint.setVisibility(View.GONE);
        }
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "aiwu_sdk_loading_anim"));
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        spaceshipImage.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColor(mContext, "aiwu_sdk_blue_normal")));
        mLoadingView.setContentView(dialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mLoadingView.show();
    }
}
