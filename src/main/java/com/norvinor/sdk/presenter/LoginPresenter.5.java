package com.norvinor.sdk.presenter;

import lib.common.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.BitmapUtil;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.utils.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {
    private Handler _handle;
    private Activity mContext;
    private TextView sendVCode;
    private SplashPresenter splashPresenter;
    private AlertDialog alertDialog;
    private int sendSMSTime = 60;
    private boolean isColdTime = false;
    private LoginListener loginLister = null;
    private boolean canNoPassLogin = false;

    //通过_handle发送的消息数据
    public class HandleInfo {
        String AccountId;
        AlertDialog alertDialog;
        Exception ce;
        boolean hasNotice;
        boolean isPhoneNumEmpty;
        String message;
        String success;
        String token;
        int successCode = 0;
    }

    private void showMainLoginDialog(final LoginListener loginLister){
        if(null != alertDialog && alertDialog.isShowing()){
            alertDialog.cancel();
        }
        if(this.mContext==null)
        {
            if(loginLister!=null){
                loginLister.Failure("未初始化");
            }
            return;
        }
        if(!canNoPassLogin){
            showLoginDialog(loginLister);
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//去捕捉回退按键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean r_value = false;
                if (keyCode == KeyEvent.KEYCODE_BACK &&  ///回退键
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    mContext.onBackPressed();
                    r_value = true;
                }
                return r_value;
            }
        });
        final View loginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_login_main"), null);
        LinearLayout qqloginArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "qqlogin_area"));
        LinearLayout wxloginArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "wxlogin_area"));
        qqloginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans = new HashMap<String, Object>();
                mapTrans.put("loginType", Constant.TYPE_QQ_LOGIN);
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                NormalUtil.goBtApp(mContext, mapTrans,"QQ登录");
            }
        });
        wxloginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans = new HashMap<String, Object>();
                mapTrans.put("loginType", Constant.TYPE_WX_LOGIN);
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                NormalUtil.goBtApp(mContext, mapTrans,"微信登录");
            }
        });
        RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
        boolean canUseNoRegLogin = !(NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext));//模拟器就不能使用无文件登录
        if(!canUseNoRegLogin){//模拟器就不能使用无文件登录
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
                    showRegisterDialog(loginLister);
                }
            });
        }else {
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splashPresenter = new SplashPresenter(mContext);
                    splashPresenter.initSplash(loginView);
                    splashPresenter.hiddenLoading(false);
                    showNoRegPlayDialog(loginLister);
                }
            });
        }
        LinearLayout layout_noPass_login = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "layout_login_no_psw"));
        ShadowUtil.setShadow(layout_noPass_login, 0, NormalUtil.dip2px(mContext, 5.0F), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5.0F), 0, 10);
        loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_no_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans= new HashMap<String,Object>();
                mapTrans.put("loginType", Constant.TYPE_NO_PWD_LOGIN);
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId",NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                NormalUtil.goBtApp(mContext, mapTrans, "免密登录", 7, "1.1");
            }
        });
        loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                showLoginDialog(loginLister);
            }
        });
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setContentView(loginView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
    }
    private void showMobileDialog(final LoginListener regLister) {///手机注册页面
        if(this.mContext==null)
        {
            if(regLister!=null){
                regLister.Failure("未初始化");
            }
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View loginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_mobile_register"), null);
        final TextView btnLink = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
        final SmoothCheckBox checkBox = (SmoothCheckBox) loginView.findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        checkBox.setChecked(true);
        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TextContentActivity.class);
                intent.putExtra("extra_texttype", 2);
                mContext.startActivity(intent);
            }
        });
        final EditText tvUserName = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText tvVCode = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
        final EditText tvPassword = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_password"));
        RelativeLayout backLoginPsw = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "loginState_area"));
        backLoginPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showRegisterDialog(regLister);
            }
        });
        sendVCode = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
        if (sendSMSTime > 0 && isColdTime) {
            sendVCode.setText("剩余(" + sendSMSTime + "秒");
            sendVCode.setEnabled(false);
        }
        sendVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendSMSTime <= 0 || !isColdTime) {
                    final Editable editPhone = tvUserName.getText();
                    if (editPhone != null && !NormalUtil.isEmpty(editPhone.toString())) {
                        showMobileVCodeDialog(regLister, editPhone.toString(), "1");
                    } else {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                    }
                }
            }
        });
        final LinearLayout submitBtnArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "button_area"));
        final ColorPressChangeButton loginButton = (ColorPressChangeButton) loginView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        final View.OnClickListener onSubmitListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showLoadingView("正在为您注册账号，请稍候...");
                final Editable editPhone = tvUserName.getText();
                final Editable editVCode = tvVCode.getText();
                final Editable editPwd = tvPassword.getText();
                if (editPhone == null || NormalUtil.isEmpty(editPhone.toString())) {
                    NormalUtil.showToast(mContext, "手机号不能为空");
                    dismissLoadingView();
                } else if (editVCode == null || NormalUtil.isEmpty(editVCode.toString())) {
                    NormalUtil.showToast(mContext, "验证码不能为空");
                    dismissLoadingView();
                } else if (editPwd == null || NormalUtil.isEmpty(editPwd.toString())) {
                    NormalUtil.showToast(mContext, "密码不能为空");
                    dismissLoadingView();
                } else {
                    final String account = editPhone.toString();
                    final String PassWord = editPwd.toString();
                    final String vCodeStr = editVCode.toString();
                    if (PassWord.length() < 6) {
                        NormalUtil.showToast(mContext, "密码不得少于6位");
                        dismissLoadingView();
                    } else {
                        String myHomeUrl = Constant.getInstance().HomeUrl(_handle);
                        if(StringUtil.isEmpty(myHomeUrl)){
                            return;
                        }
                        myHomeUrl = myHomeUrl + "Register.aspx";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Account", account);
                        params.put("PassWord", PassWord);
                        params.put("PhoneNumber", account);//注册成功后账号就是手机号
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("VerifyCode", vCodeStr);
                        HttpClient.getInstance().request(myHomeUrl, params, new HttpResultLister() {
                            @Override
                            public void Success(int code, String res) {
                                if(code==200){
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        if (jsonObject.has("Code")) {
                                            if (jsonObject.getInt("Code") == 0) {
                                                //注册成功
                                                UserInfoEntity loginEntity = new UserInfoEntity();
                                                loginEntity.setAccount(account);
                                                loginEntity.setPassword(PassWord);
                                                Message message = new Message();
                                                message.obj = loginEntity;
                                                message.what = 9;
                                                _handle.sendMessage(message);
                                                if(null != alertDialog && alertDialog.isShowing()){
                                                    alertDialog.cancel();
                                                }
                                            } else {
                                                //注册失败
                                                dismissLoadingView();
                                                if (loginLister != null) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo handleInfo = new HandleInfo();
                                                    if (jsonObject.has("Message")) {
                                                        handleInfo.message = jsonObject.getString("Message");
                                                    } else {
                                                        handleInfo.message = "注册失败";
                                                    }
                                                    message.obj = handleInfo;
                                                    _handle.sendMessage(message);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.ce = e;
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                }else{
                                    try {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.message = "注册异常，请重试";
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.ce = e;
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                }
                            }
                            @Override
                            public void Error(Exception error) {
                                dismissLoadingView();
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = error;
                                    message.obj = handleInfo;
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                }
            }
        };
        List<EditText> list = new ArrayList<EditText>();
        list.add(tvUserName);
        list.add(tvVCode);
        list.add(tvPassword);
        NormalUtil.setInputListener(mContext, submitBtnArea, checkBox, list, loginButton, onSubmitListener);
        RelativeLayout backRegisterRelativeLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "backLogin_area"));
        View splitLine = loginView.findViewById(ResourceUtil.getId(mContext, "splitLine"));
        RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
        backRegisterRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showLoginDialog(regLister);
            }
        });
        boolean canUseNoRegLogin = !(NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext));//模拟器就不能使用无文件登录
        if (!canUseNoRegLogin) {//模拟器就不能使用无文件登录
            splitLine.setVisibility(View.GONE);
            noRegPlayArea.setVisibility(View.GONE);
            noRegPlayArea.setOnClickListener(null);
        } else {
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showNoRegPlayDialog(regLister);
                }
            });
        }
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tvUserName, 1);
            }
        });
        alertDialog.show();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//去捕捉回退按键
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                boolean r_value = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {///退回到登录
                        alertDialog.cancel();
                        showLoginDialog(regLister);
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (tvUserName.isFocused()) {
                            Editable editable = tvUserName.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                        if (tvVCode.isFocused()) {
                            Editable editable = tvVCode.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                        if (tvPassword.isFocused()) {
                            Editable editable = tvPassword.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    r_value = false;
                else
                    r_value = true;
                return r_value;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        final Window window = alertDialog.getWindow();
        window.setContentView(loginView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);//四周各留10px内边距

    }
}
