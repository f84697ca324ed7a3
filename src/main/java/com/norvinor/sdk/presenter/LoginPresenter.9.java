package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.IdCardUtil;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.res.ResourceUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback{

    private Handler _handle;

    private AlertDialog alertDialog;

    private Activity mContext;

    private LoginListener loginLister = null;

    private boolean isUpdate = false;

    private boolean isForceUpdate = false;

    protected void dismissLoadingView() {
        _handle.sendEmptyMessage(20);
    }


    private List<ChildEntity> childList = new ArrayList<>();

    /** 游戏有更新时弹出更新提示，否则显示登录后的公告 */
    private void showUpdateGame() {
        if (isUpdate) {
            if (isForceUpdate) {
                NormalUtil.showCustomDialog(mContext, "强制下载更新提醒",
                        "检测到该游戏存在强制更新，是否去星河游戏平台更新游戏？",
                        "前往更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    if (appInfo != null) {
                                        appInfo.metaData.getInt("aiwu.GameId");
                                    }
                                    ComponentName componentName = new ComponentName("com.norvinor.market",
                                            "com.norvinor.market.main.ui.AppDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    int gameId = appInfo != null ? appInfo.metaData.getInt("aiwu.GameId") : 0;
                                    ComponentName componentName = new ComponentName("com.norvinor.btmarket",
                                            "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("gameId", gameId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您手机上的星河游戏宝盒版本过低，请先更新星河游戏宝盒",
                                            "前往更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                } else {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒",
                                            "前往下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                }
                            }
                        }, "不更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        }, false, false, null, null);
            } else if (ShareManager.getUpdateNextCanNotice(mContext)) {
                NormalUtil.showCustomDialog(mContext, "下载提醒",
                        "检测到该游戏存在更新，是否去星河游戏平台更新游戏？",
                        "前往更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    if (appInfo != null) {
                                        appInfo.metaData.getInt("aiwu.GameId");
                                    }
                                    ComponentName componentName = new ComponentName("com.norvinor.market",
                                            "com.norvinor.market.main.ui.AppDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    int gameId = appInfo != null ? appInfo.metaData.getInt("aiwu.GameId") : 0;
                                    ComponentName componentName = new ComponentName("com.norvinor.btmarket",
                                            "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("gameId", gameId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您手机上的星河游戏宝盒版本过低，请先更新星河游戏宝盒",
                                            "前往更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                } else {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒",
                                            "前往下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                }
                            }
                        }, "不更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                showNoticeAfterLogin();
                            }
                        }, true, true, "不再提醒", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShareManager.setUpdateNextNoNotice(mContext);
                            }
                        });
            } else {
                showNoticeAfterLogin();
            }
        } else {
            showNoticeAfterLogin();
        }
    }

    /**获取主账号登录信息
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param intent
     */
    public void getLoginInfoBack(int requestCode, int resultCode, Intent intent) {
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 20) {
            int code = intent.getIntExtra("Code",0);
            long userId = intent.getLongExtra("UserId",0);
            String token = intent.getStringExtra("Token");
            String tokenTemp = intent.getStringExtra("TokenTemp");
            boolean isRealName = intent.getBooleanExtra("isRealName",false);
            String phoneNumber = intent.getStringExtra("PhoneNumber");
            String idCard = intent.getStringExtra("IdCard");//实名认证身份证号
            String accounts = intent.getStringExtra("Accounts");

            ShareManager.setNeedRemeber(mContext,false);  //默认不需要记住账号
            if (!NormalUtil.isEmpty(tokenTemp)){
                ShareManager.setNeedRemeber(mContext,false);  //默认不需要记住账号
                //先把参数设置进去
                ShareManager.setUserId(mContext,token);
                ShareManager.setTokenTemp(mContext,tokenTemp);
                ShareManager.setNoticeIsRealName(mContext,isRealName);
                ShareManager.setUserYear(mContext, IdCardUtil.getYearByIdCard(idCard));
                try {
                    JSONArray jsArr = new JSONArray(accounts);
                    if (jsArr.length() > 0){
                        childList.clear();
                        for (int i = 0; i < jsArr.length(); i++) {
                            String childStr = jsArr.getString(i);
                            JSONObject jsonObject = new JSONObject(childStr);
                            ChildEntity childEntity = new ChildEntity();
                            childEntity.setAccountId(jsonObject.getLong("AccountId"));
                            childEntity.setAccountName(jsonObject.getString("AccountName"));
                            childEntity.setFromThird(true);
                            childList.add(childEntity);
                        }

                    }
                    ChildClass childClass = new ChildClass();
                    childClass.childEntities = childList;
                    childClass.loginListener = loginLister;
                    childClass.phoneNumber = phoneNumber;
                    Message msg = new Message();
                    msg.what = 15;
                    msg.obj = childClass;
                    _handle.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (NormalUtil.isEmpty(idCard)){
                ShareManager.setUserYear(mContext, 0);
                Message msg = new Message();
                msg.what = 24;
                _handle.sendMessage(msg);
            }

        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 21){
            FloatMenuPresenter.getInstance().changeBindIcon(1);
        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 22){
            FloatMenuPresenter.getInstance().changeBindIcon(2);
        }

    }
    public class ChildClass{
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    private LogoutListener logoutListener = null;

    /********** 注销 ***********/
    public void Logout(Activity mContext,String contentTitle,String leftButtonText,String rightButtonText){
        if (mContext != null){
            this.mContext = mContext;
        }
        if (this.mContext != null){
            //是否强制注销：1 直接注销，其他值先弹窗确认
            ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
            int ForceLogout = appInfo.metaData.getInt("aiwu.LogoutForce",1);
            if (ForceLogout != 1){
                LayoutInflater inflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(ResourceUtil.getLayoutId(this.mContext, "aiwu_sdk_notice_dialog"), null);
                final AlertDialog dialog = new AlertDialog.Builder(this.mContext,
                        ResourceUtil.getStyleId(this.mContext, "aiwu_sdk_myCorDialog1")).create();
                if (!this.mContext.isFinishing()) {
                    dialog.show();
                }
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });

                LinearLayout noticeButtonArea = (LinearLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "button_area"));
                noticeButtonArea.setVisibility(View.GONE);
                LinearLayout twoButtonArea = (LinearLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "twoButtonArea"));
                twoButtonArea.setVisibility(View.VISIBLE);

                ImageView splitLine1 = (ImageView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "splitLine1"));
                splitLine1.setVisibility(View.GONE);

                RelativeLayout leftButtonArea = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "leftButtonArea"));
                Button leftButton = (Button) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "leftButton"));
                RelativeLayout rightButtonArea = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "rightButtonArea"));
                Button rightButton = (Button) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "rightButton"));

                TextView dialogTitle = (TextView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "dialog_title"));

                ImageView closeImage = (ImageView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "im_close"));
                closeImage.setColorFilter(Color.WHITE);


                // 标题
                if (NormalUtil.isEmpty(contentTitle)){
                    dialogTitle.setVisibility(View.GONE);
                }else {
                    dialogTitle.setText(contentTitle);
                }

                RelativeLayout buttomTitle = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "dialog_content_area"));
                buttomTitle.setVisibility(View.GONE);


                closeImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                if (!NormalUtil.isEmpty(leftButtonText)){
                    leftButton.setText(leftButtonText);
                }

                if (!NormalUtil.isEmpty(rightButtonText)){
                    rightButton.setText(rightButtonText);
                }

                leftButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ShareManager.setUserId(LoginPresenter.this.mContext, "");
                        ShareManager.setToken(LoginPresenter.this.mContext, "");
                        if (logoutListener != null) {
                            logoutListener.Success(200,
                                    "退出成功");
                        }
                    }
                });

                final Window dialogWindow = dialog.getWindow();
                dialogWindow.setBackgroundDrawable(new ColorDrawable());
                dialogWindow.setContentView(layout);
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                View decorView = dialogWindow.getDecorView();
                decorView.setPadding(10, 10, 10, 10);

            }else {
                ShareManager.setUserId(this.mContext, "");
                ShareManager.setToken(this.mContext, "");
                if (logoutListener != null) {
                    logoutListener.Success(200,
                            "退出成功");
                }
            }
        }
    }

    public void LogoutForUserCenter(){
        if (logoutListener != null) {
            logoutListener.Success(201,
                    "退出成功");
        }
    }


    public void SetLogoutListener(LogoutListener listener) {
        if (listener != null){
            logoutListener = listener;
        }
    }
}
