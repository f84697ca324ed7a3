package com.norvinor.sdk.presenter;

import sdk.core.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {
    private Activity mContext;
    private int autoLoginTime = 3;
    private LoginListener loginLister = null;
    private AlertDialog alertDialog;
    private ColorPressChangeButton autoLoginCheckButton;
    private boolean isOutTimeDialogExit = false;

    private Handler _handle;

    private void showMobileVCodeDialog(final LoginListener regLister, final String mobileNum, final String vCodeType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1")).create();
        if (mContext != null) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            //加载布局文件
            final View view = factory.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
            final EditText tvVCode = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
            final ImageView vCodeImageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img_vcode"));
            final BorderTextView preLoad = (BorderTextView) view.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));
            preLoad.setBorderColor(Color.parseColor("#ababab"));
            setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
            vCodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
                }
            });
            Button btnCheck = (Button) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            Button btnCancel = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable vCode = tvVCode.getText();
                    if (NormalUtil.isEmpty(mobileNum)) {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                        return;
                    }
                    if (NormalUtil.isEmpty(vCode.toString())) {
                        NormalUtil.showToast(mContext, "验证码不能为空");
                        return;
                    }
                    String homeUrl = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(homeUrl)) return;
                    String url = homeUrl + "Post.aspx";
                    Map<String, String> param = new HashMap<>();
                    param.put("Action", "SendSmsCode");
                    param.put("PhoneNumber", mobileNum);
                    param.put("Serial", NormalUtil.getUniquePsuedo());
                    param.put("ImageVerifyCode", vCode.toString());
                    param.put("CheckExists", vCodeType);
                    HttpClient.getInstance().post(url, param, new HttpResultLister() {
                        @Override
                        public void Error(Exception error) {
                            if (loginLister != null) {
                                Message msg = new Message();
                                msg.what = 3;
                                HandleInfo handleInfo = new HandleInfo();
                                handleInfo.ce = error;
                                msg.obj = handleInfo;
                                _handle.sendMessage(msg);
                            }
                        }

                        @Override
                        public void Success(int statusCode, String json) {
                            try {
                                if (statusCode == 200) {
                                    JSONObject respones = new JSONObject(json);
                                    if (respones.has("Message")) {
                                        Object message = respones.get("Message");
                                        if (message != null) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = message;
                                            _handle.sendMessage(msg);
                                            if (message.toString().contains("发送成功")) {
                                                _handle.sendEmptyMessage(1);
                                            }
                                        }
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.message = "发送失败";
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            } catch (Exception error) {
                                if (loginLister != null) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = error;
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            }
                        }
                    });
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvVCode, 1);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            //设置布局
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else {
            if (regLister != null)
                regLister.Failure("未初始化");
        }
    }

    private void showNoRealNamePlayTimeDialog(double hasPlayTime, int canPlayTime) {
        if (isOutTimeDialogExit)
            return;
        if (!(hasPlayTime * 60 * 60 > canPlayTime)) {
            isOutTimeDialogExit = true;
            NormalUtil.showCustomDialog(mContext, "健康系统温馨提示",
                    "您当前暂未实名认证！今日累计游戏时间已经超过" + hasPlayTime + "个小时，根据健康系统规则，您今日将无法继续游戏。请先实名认证后继续游戏！",
                    "实名认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {
                                @Override
                                public void RefreshNickName(String nickName) {

                                }

                                @Override
                                public void RefreshUserAccount(String url) {

                                }

                                @Override
                                public void RefreshRealName() {
                                    dialog.dismiss();
                                    ShareManager.setNoticeIsRealName(mContext, true);
                                }

                                @Override
                                public void RefreshBindMobile(String mobile) {

                                }
                            }, false, false);
                        }
                    }, "退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareManager.setUserId(mContext, "");
                            ShareManager.setToken(mContext, "");
                            ShareManager.setNeedRemeber(mContext, false);
                            System.exit(0);
                        }
                    },
                    false, false,
                    null, null);
        }
    }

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

    private void showNoRegPlayDialog(final LoginListener regLister) {
        final String uuid = NormalUtil.getUniquePsuedo();
        final String[] encryptInfo = new String[]{""};
        final String[] sign = new String[]{""};

        try {
            mContext.getWindow().getDecorView().setDrawingCacheEnabled(true);
            mContext.getWindow().getDecorView().buildDrawingCache();
        } catch (Exception error) {
            if (regLister != null)
                regLister.Error(error);
        }

        final ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);

        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(homeUrl)) return;
        String url = homeUrl + "get.aspx";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "FastAccount");
        params.put("Serial", uuid);
        params.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
        params.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
        Set<String> keys = params.keySet();
        String[] keyarray = keys.toArray(new String[keys.size()]);
        final StringBuilder param = new StringBuilder();
        for (int i = 0; i < keyarray.length; i++) {
            String key = keyarray[i];
            String value = params.get(key);
            param.append(key).append("=").append(value);
            if (i != keyarray.length - 1) {
                param.append("&");
            }
        }

        // 最终提交
        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Error(Exception error) {
                _handle.sendEmptyMessage(19);
                if (loginLister != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = error;
                    msg.obj = handleInfo;
                    _handle.sendMessage(msg);
                }
            }

            @Override
            public void Success(int statusCode, String json) {
                try {
                    if (statusCode == 200) {
                        if (!NormalUtil.isEmpty(json)) {
                            JSONObject respones = new JSONObject(json);
                            if (respones.has("Code")) {
                                int code = respones.getInt("Code");
                                if (code == 0 || code == 1) {
                                    String account;
                                    String token;
                                    String accounts;
                                    boolean isRealName;
                                    String idCard;
                                    String phoneNum = "";
                                    boolean isDefaultPassWord = false;
                                    if (respones.has("TokenTemp")) {
                                        token = respones.getString("TokenTemp");
                                    } else token = "";
                                    if (respones.has("Account")) {
                                        account = respones.getString("Account");
                                    } else account = "";
                                    if (respones.has("Accounts")) {
                                        accounts = respones.getString("Accounts");
                                    } else accounts = "";
                                    if (respones.has("isRealName")) {
                                        isRealName = respones.getBoolean("isRealName");
                                    } else isRealName = false;
                                    if (respones.has("PhoneNumber")) {
                                        phoneNum = respones.getString("PhoneNumber");
                                    }
                                    if (respones.has("IdCard")) {
                                        idCard = respones.getString("IdCard");
                                        ShareManager.setUserYear(mContext, AgeUtil.getBirthYear(idCard));
                                    }
                                    if (respones.has("isDefaultPassWord")) {
                                        isDefaultPassWord = respones.getBoolean("isDefaultPassWord");
                                    }
                                    if (!NormalUtil.isEmpty(token)) {
                                        alertDialog.cancel();
                                        UserInfoEntity userEntity = new UserInfoEntity();
                                        userEntity.setAccount(account);
                                        userEntity.setToken(token);
                                        userEntity.setAccounts(accounts);
                                        userEntity.setRealName(isRealName);
                                        userEntity.setPhoneNum(phoneNum);
                                        if (isDefaultPassWord) {
                                            userEntity.setPassword("12345678");
                                        }
                                        Message msg = new Message();
                                        msg.obj = userEntity;
                                        msg.what = 11;
                                        _handle.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = account + "|" + code;
                                        _handle.sendMessage(msg);
                                    }
                                } else if (respones.has("Message")) {
                                    String message = respones.getString("Message");
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.message = message;
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (loginLister != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        HandleInfo handleInfo = new HandleInfo();
                        handleInfo.ce = e;
                        msg.obj = handleInfo;
                        _handle.sendMessage(msg);
                    }
                }
            }
        });
    }

    private void showNoRegPlayLoginDialog(UserInfoEntity userInfoEntity) {
        if (NormalUtil.getAppInfo(mContext) == null) {
            loginLister.Failure("未配置Application");
            return;
        }
        if (mContext != null) {
            Message msg = new Message();
            msg.what = 10;
            msg.obj = userInfoEntity;
            _handle.sendMessage(msg);
            LayoutInflater factory = LayoutInflater.from(mContext);
            // 加载布局文件
            final View view = factory.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_auto_login"), null);

            TextView autoLoginAccount = ((TextView) view.findViewById(ResourceUtil.getId(mContext, "autologin_Account")));
            autoLoginAccount.setText("账号:" + userInfoEntity.getAccount() + "登录中...");
            autoLoginCheckButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            RelativeLayout bottomArea = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "bottom_area"));
            ShadowUtil.setShadow(
                    bottomArea,
                    0,
                    NormalUtil.dip2px(mContext, 5),
                    Color.parseColor(Constant.SHADOW_COLOR),
                    NormalUtil.dip2px(mContext, 5),
                    0, 10);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        autoLoginTime = 3;
                        _handle.removeMessages(4);
                        _handle.removeMessages(10);
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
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

            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        _handle.removeMessages(4);
                        _handle.removeMessages(10);
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // 设置布局
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        }
    }
}
