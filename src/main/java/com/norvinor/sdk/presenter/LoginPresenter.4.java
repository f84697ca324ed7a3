package com.norvinor.sdk.presenter;


import app.common.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.BitmapUtil;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

    private Activity mContext;
    private AlertDialog alertDialog;
    private SplashPresenter splashPresenter;

    private String key = "";
    private Handler _handle;
    private boolean canNoPassLogin;

    private List<ChildEntity> childList = new ArrayList<ChildEntity>();

    public class ChildClass {
        List<ChildEntity> childEntities;
        String phoneNumber;
        LoginListener loginListener;

    }

    public class HandleInfo {
        String message;
        Exception ce;
        String success;
        int successCode = 0;
        boolean hasNotice;
        boolean isPhoneNumEmpty;
        String token;
        String AccountId;
        AlertDialog alertDialog;
    }

    private void showLoginDialog(final LoginListener loginLister) {

        if (mContext != null) {
            String name = ShareManager.getUserName(mContext);
            String password = ShareManager.getUserPassword(mContext);

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            alertDialog = new AlertDialog.Builder(mContext,
                    ResourceUtil.getStyle(mContext, "")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {   //监听物理按键
                        if (canNoPassLogin) {
                            cancelDialog();
                            showMainLoginDialog(loginLister);
                        } else {
                            mContext.onBackPressed();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            final View loginView = inflater.inflate(ResourceUtil.getLayout(mContext,
                    "aiwu_sdk_user_login"), null);

            View backView = loginView.findViewById(ResourceUtil.getId(mContext,
                    "layout_back"));
            if (canNoPassLogin) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog();
                        showMainLoginDialog(loginLister);
                    }
                });
            } else {
                backView.setVisibility(View.GONE);
            }
            final TextView arg = (TextView) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "UserAgreement"));

            final SmoothCheckBox agreeCheck = (SmoothCheckBox) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "agreeCheck"));
            LinearLayout qqlogin_area = (LinearLayout) loginView.
                    findViewById(ResourceUtil.getId(mContext, "qqlogin_area"));

            LinearLayout wxlogin_area = (LinearLayout) loginView.
                    findViewById(ResourceUtil.getId(mContext, "wxlogin_area"));
            qqlogin_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap map = new HashMap();
                    map.put("loginType", Constant.TYPE_QQ_LOGIN);
                    byte[] icon = BitmapUtil.toByteArray(NormalUtil.getAppIcon(mContext));
                    map.put("GameIcon", icon);
                    int GameId = NormalUtil.getAppInfo(mContext).metaData.getInt("");
                    map.put("GameId", GameId);
                    NormalUtil.goBtApp(mContext, map, "");
                }
            });
            wxlogin_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap map = new HashMap();
                    map.put("loginType", Constant.TYPE_WX_LOGIN);
                    byte[] icon = BitmapUtil.toByteArray(NormalUtil.getAppIcon(mContext));
                    map.put("GameIcon", icon);
                    int GameId = NormalUtil.getAppInfo(mContext).metaData.getInt("");
                    map.put("GameId", GameId);
                    NormalUtil.goBtApp(mContext, map, "");
                }
            });

            agreeCheck.setChecked(true);
            arg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TextContentActivity.class);
                    intent.putExtra("extra_texttype", 2);
                    mContext.startActivity(intent);
                }
            });

            final EditText tvUserName = (EditText) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "et_username"));
            final EditText tvPassword = (EditText) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "et_password"));
            View gotoRegister = loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "gotoRegister_area"));
            gotoRegister.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    showRegisterDialog(loginLister);
                }
            });

            tvUserName.setText(name);
            tvUserName.requestFocus();
            int t = 0;
            if (!NormalUtil.isEmpty(name)) {
                t = name.length();
            }
            tvUserName.setSelection(t);
            if (!NormalUtil.isEmpty(password)) {
                String pw = CryptoUtil.decrypt(password, key);
                tvPassword.setText(pw);
            } else {
                tvPassword.setText("");
            }

            TextView findPsw = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "findPassword_text"));
            findPsw.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showFindPasswordDialog(loginLister);
                }
            });

            RelativeLayout noReg_play = (RelativeLayout) loginView
                    .findViewById(ResourceUtil.getId(mContext, "noReg_play"));

            if (!NormalUtil.notHasLightSensorManager(mContext) || !NormalUtil.isEmulator(mContext)) {
                noReg_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        splashPresenter = new SplashPresenter(mContext);
                        splashPresenter.initSplash(loginView);
                        splashPresenter.hiddenLoading(false);
                        showNoRegPlayDialog(loginLister);
                    }
                });
            } else {
                noReg_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
                        showRegisterDialog(loginLister);
                    }
                });
            }

            LinearLayout button_area = (LinearLayout) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "button_area"));
            ColorPressChangeButton btn_check = (ColorPressChangeButton) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "btn_check"));
            OnClickListener loginClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable editable = tvUserName.getText();
                    Editable editable2 = tvPassword.getText();
                    if (editable != null && !NormalUtil.isEmpty(editable
                            .toString())) {
                        if (editable2 != null && !NormalUtil.isEmpty(editable2
                                .toString())) {
                            final String userName;
                            final String password;
                            userName = editable.toString();
                            password = editable2.toString();
                            showLoadingView("正在登录中，请稍候...");
                            String homeUrl = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(homeUrl)) {
                                String urlStr = homeUrl + "Login.aspx";
                                final ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
                                if (applicationInfo != null) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Account", userName);
                                    params.put("PassWord", password);
                                    params.put("Serial", NormalUtil.getUniquePsuedo());
                                    params.put("GameId", applicationInfo.metaData.getInt("") + "");
                                    params.put("Channel", applicationInfo.metaData.getInt("aiwu.Channel") + "");
                                    HttpClient.getInstance().post(urlStr, params, new HttpResultLister() {

                                        @Override
                                        public void Error(Exception ce) {
                                            dismissLoadingView();
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                HandleInfo hi = new HandleInfo();
                                                message.what = 3;
                                                hi.ce = ce;
                                                message.obj = hi;
                                                _handle.sendMessage(message);
                                            }
                                        }

                                        @Override
                                        public void Success(int statusCode,
                                                            String str) {
                                            try {
                                                if (statusCode == 200) {
                                                    JSONObject jsonObject = new JSONObject(
                                                            str);
                                                    int code = jsonObject.getInt("Code");
                                                    switch (code) {
                                                        case 0:
                                                            String tokenTemp = jsonObject.getString("TokenTemp");
                                                            if (!NormalUtil.isEmpty(tokenTemp)) {
                                                                String mm = CryptoUtil.encrypt(password, key);
                                                                String userId = jsonObject.getString("UserId");
                                                                ShareManager.setUserId(mContext, userId);
                                                                ShareManager.setTokenTemp(mContext, tokenTemp);
                                                                ShareManager.setUserName(mContext, userName);
                                                                ShareManager.setUserPassword(mContext, mm);
                                                                ShareManager.setNeedRemeber(mContext, true);
                                                                AutoLoginManager.clear();
                                                                AutoLoginManager.save(mContext, CryptoUtil.encrypt(userName +
                                                                        "AIWU_AUTO_ACOOUNT_PASSWORD" + mm, key));
                                                                boolean isRealName = jsonObject.getBoolean("isRealName");
                                                                ShareManager.setNoticeIsRealName(mContext, isRealName);
                                                                if (jsonObject.has("IdCard")) {
                                                                    int year = AgeUtil.getYearFromIdCard(jsonObject.getString("IdCard"));
                                                                    ShareManager.setUserYear(mContext, year);
                                                                }
                                                                String phoneNumber = jsonObject.getString("PhoneNumber");
                                                                String accounts = jsonObject.getString("Accounts");
                                                                JSONArray childArray = new JSONArray(accounts);
                                                                if (childArray.length() > 0) {
                                                                    childList.clear();
                                                                    for (int i = 0; i < childArray.length(); ++i) {
                                                                        String account = childArray.getString(i);
                                                                        JSONObject childJSON = new JSONObject(account);
                                                                        ChildEntity childEntity = new ChildEntity();
                                                                        childEntity.setAccountId(childJSON.getLong("AccountId"));
                                                                        childEntity.setAccountName(childJSON.getString("AccountName"));
                                                                        childList.add(childEntity);
                                                                    }
                                                                }
                                                                ChildClass cc = new ChildClass();
                                                                cc.childEntities = childList;
                                                                cc.loginListener = loginLister;
                                                                cc.phoneNumber = phoneNumber;
                                                                Message message = new Message();
                                                                message.what = 15;
                                                                message.obj = cc;
                                                                _handle.sendMessage(message);
                                                            }
                                                            if (alertDialog != null) {
                                                                alertDialog.cancel();
                                                            }
                                                            break;
                                                        case 120:
                                                            dismissLoadingView();
                                                            mContext.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() { //在ui线程中执行
                                                                    tvPassword.setText("");
                                                                }
                                                            });
                                                            if (jsonObject.has("Message")) {
                                                                Message msg = new Message();
                                                                msg.what = 0;
                                                                msg.obj = jsonObject.getString("Message");
                                                                _handle.sendMessage(msg);
                                                            }
                                                            break;
                                                        default:
                                                            dismissLoadingView();
                                                            ShareManager.setNeedRemeber(mContext, false);
                                                            ShareManager.setUserPassword(mContext, "");
                                                            if (loginLister != null) {
                                                                Message message = new Message();
                                                                HandleInfo hi2 = new HandleInfo();
                                                                message.what = 3;
                                                                String result = "";
                                                                if (jsonObject.has("Message")) {
                                                                    result = jsonObject.getString("Message");
                                                                }
                                                                hi2.message = result;
                                                                message.obj = hi2;
                                                                _handle.sendMessage(message);
                                                            }
                                                    }
                                                } else {
                                                    dismissLoadingView();
                                                    ShareManager.setNeedRemeber(mContext, false);
                                                    ShareManager.setUserPassword(mContext, "");
                                                    if (loginLister != null) {
                                                        Message message = new Message();
                                                        HandleInfo hi2 = new HandleInfo();
                                                        message.what = 3;
                                                        hi2.message = "";
                                                        message.obj = hi2;
                                                        _handle.sendMessage(message);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                dismissLoadingView();
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    dismissLoadingView();
                                    if (loginLister != null) {
                                        loginLister.Failure("");
                                    }
                                }
                            }
                        } else {
                            NormalUtil.showToast(mContext, "密码不能为空");
                            dismissLoadingView();
                        }
                    } else {
                        NormalUtil.showToast(mContext, "账号不能为空");
                        dismissLoadingView();
                    }
                }
            };
            List<EditText> editTexts = new ArrayList<EditText>();
            editTexts.add(tvUserName);
            editTexts.add(tvPassword);
            NormalUtil.setInputListener(mContext, button_area, agreeCheck, editTexts, btn_check, loginClickListener);
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tvUserName, 1);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(loginView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else {
            if (loginLister != null) {
                loginLister.Failure("");
            }
        }
    }
}
