package com.norvinor.sdk.presenter;

import sdk.base.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.SmoothCheckBox;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

    private Handler _handle;
    private Activity mContext;
    private LoginListener loginLister = null;
    private String key = "changeme";
    private List<ChildEntity> childList = new ArrayList<>();

    /**
     * 请求返回Json数据的对象
     */
    public class HandleInfo {
        String success;
        String message;
        String token;
        String AccountId;
        int successCode = 0;
        Exception ce;
        boolean isPhoneNumEmpty;
        AlertDialog alertDialog;
        boolean hasNotice;
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    /**
     * 显示一键注册/登录弹窗
     */
    private void showNoRegPlayRegisitDialog(final String phoneNum, final String num) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mainView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_noregplay_register"), null);
        TextView agreementText = mainView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
        final SmoothCheckBox agreeCheck = mainView.findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        agreeCheck.setChecked(true);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TextContentActivity.class);
                intent.putExtra("extra_texttype", 2);
                mContext.startActivity(intent);
            }
        });
        final EditText fastAccount = mainView.findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText fastPass = mainView.findViewById(ResourceUtil.getId(mContext, "et_password"));
        mainView.findViewById(ResourceUtil.getId(mContext, "btn_screenshot")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPresenter.this.screenShotView(mainView);
            }
        });
        fastAccount.setText(phoneNum);
        if (num.equals("0")) {
            fastPass.setText("12345678");
        }
        RelativeLayout relativeLayout = mainView.findViewById(ResourceUtil.getId(mContext, "backLogin_text"));
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showMainLoginDialog(loginLister);
            }
        });
        final BorderTextView checkButton = mainView.findViewById(ResourceUtil.getId(mContext, "btn_beginplay"));
        agreeCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                checkButton.setEnabled(isChecked);
            }
        });
        //一键注册或者一键领取按钮
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView("一键注册中，请稍候...");
                Editable etAccount = fastAccount.getText();
                Editable etPass = fastPass.getText();
                if (etAccount != null && !NormalUtil.isEmpty(etAccount.toString())) {
                    if (etPass != null && !NormalUtil.isEmpty(etPass.toString())) {
                        final String account = etAccount.toString();
                        final String password = etPass.toString();
                        if (account.length() < 6) {
                            NormalUtil.showToast(mContext, "账号不得少于6位");
                            dismissLoadingView();
                        } else if (password.length() < 6) {
                            NormalUtil.showToast(mContext, "密码不得少于6位");
                            dismissLoadingView();
                        } else {
                            ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                            Map<String, String> paramMap = new HashMap<>();
                            String HomeUrl = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(HomeUrl)) {
                                final String RequestUrl;
                                switch (num) {
                                    case "0":
                                        RequestUrl = HomeUrl + "Register.aspx";
                                        break;
                                    case "1":
                                        RequestUrl = HomeUrl + "Login.aspx";
                                        paramMap.put("GameId", "" + info.metaData.getInt("aiwu.GameId"));
                                        paramMap.put("Channel", "" + info.metaData.getInt("aiwu.Channel"));
                                        break;
                                    default:
                                        NormalUtil.showToast(mContext, "未正确获取快速注册账号，请重新注册!");
                                        dismissLoadingView();
                                        return;
                                }
                                String serial = NormalUtil.getUniquePsuedo();
                                paramMap.put("Serial", serial);
                                paramMap.put("Account", account);
                                paramMap.put("PassWord", password);
                                paramMap.put("RType", "1");
                                HttpClient.getInstance().request(RequestUrl, paramMap, new HttpResultLister() {
                                    @Override
                                    public void Error(Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            info.ce = e;
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void Success(int statusCode, String responseString) {
                                        try {
                                            if (statusCode == 200) {
                                                JSONObject jObj = new JSONObject(responseString);
                                                if (jObj.has("Code")) {
                                                    int code = jObj.getInt("Code");
                                                    if (code == 0) {
                                                        if (num.equals("0")) {
                                                            UserInfoEntity userInfoEntity = new UserInfoEntity();
                                                            userInfoEntity.setAccount(account);
                                                            userInfoEntity.setPassword(password);
                                                            Message msg = new Message();
                                                            msg.obj = userInfoEntity;
                                                            msg.what = 9;
                                                            _handle.sendMessage(msg);
                                                            if (alertDialog != null) {
                                                                alertDialog.cancel();
                                                            }
                                                        }
                                                        if (num.equals("1")) {
                                                            String TokenTemp = jObj.getString("TokenTemp");
                                                            if (!NormalUtil.isEmpty(TokenTemp)) {
                                                                ShareManager.setUserId(mContext, jObj.getString("UserId"));
                                                                ShareManager.setTokenTemp(mContext, TokenTemp);
                                                                ShareManager.setUserName(mContext, account);
                                                                ShareManager.setUserPassword(mContext, CryptoUtil.encrypt(password, key));
                                                                ShareManager.setNeedRemeber(mContext, true);
                                                                boolean isRealName = jObj.getBoolean("isRealName");
                                                                ShareManager.setNoticeIsRealName(mContext, isRealName);
                                                                if (jObj.has("IdCard")) {
                                                                    String idCard = jObj.getString("IdCard");
                                                                    int age = AgeUtil.getAge(idCard);
                                                                    ShareManager.setUserYear(mContext, age);
                                                                }
                                                                String PhoneNumber = jObj.getString("PhoneNumber");
                                                                String ArryaStr = jObj.getString("Accounts");
                                                                JSONArray jsonArray = new JSONArray(ArryaStr);
                                                                if (jsonArray.length() > 0) {
                                                                    childList.clear();
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        String childObjstr = jsonArray.getString(i);
                                                                        JSONObject childobj = new JSONObject(childObjstr);
                                                                        ChildEntity child = new ChildEntity();
                                                                        child.setAccountId(childobj.getLong("AccountId"));
                                                                        child.setAccountName(childobj.getString("AccountName"));
                                                                        childList.add(child);
                                                                    }
                                                                }
                                                                ChildClass childClass = new ChildClass();
                                                                childClass.childEntities = childList;
                                                                childClass.loginListener = loginLister;
                                                                childClass.phoneNumber = PhoneNumber;
                                                                Message message = new Message();
                                                                message.what = 15;
                                                                message.obj = childClass;
                                                                _handle.sendMessage(message);
                                                                if (alertDialog != null) {
                                                                    alertDialog.cancel();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (code == 120) {
                                                        if (jObj.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jObj.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }
                                                    } else {
                                                        if (jObj.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.obj = jObj.getString("Message");
                                                            msg.what = 0;
                                                            if (loginLister != null) {
                                                                if (!num.equals("0")) {
                                                                    Message message = new Message();
                                                                    message.what = 3;
                                                                    HandleInfo info = new HandleInfo();
                                                                    info.message = jObj.getString("Message");
                                                                    message.obj = info;
                                                                    _handle.sendMessage(message);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                ShareManager.setNeedRemeber(mContext, false);
                                                ShareManager.setUserPassword(mContext, "");
                                                if (loginLister != null) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo info = new HandleInfo();
                                                    info.message = "出现异常，请重试";
                                                    message.obj = info;
                                                    _handle.sendMessage(message);
                                                }
                                            }
                                            dismissLoadingView();
                                        } catch (JSONException e) {
                                            dismissLoadingView();
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                message.what = 3;
                                                HandleInfo info = new HandleInfo();
                                                info.ce = e;
                                                message.obj = info;
                                                _handle.sendMessage(message);
                                            }
                                        }
                                    }
                                });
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
        });
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fastAccount, 1);
            }
        });
        alertDialog.show();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertDialog.cancel();
                        showMainLoginDialog(loginLister);
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (fastAccount.isFocused()) {
                            Editable etext = fastAccount.getText();
                            if (etext != null) {
                                String val = etext.toString();
                                if (!NormalUtil.isEmpty(val)) {
                                    int start = val.length() - 1;
                                    int end = val.length();
                                    etext.delete(start, end);
                                }
                            }
                        }
                        if (fastPass.isFocused()) {
                            Editable etext = fastPass.getText();
                            if (etext != null) {
                                String val = etext.toString();
                                if (!NormalUtil.isEmpty(val)) {
                                    int start = val.length() - 1;
                                    int end = val.length();
                                    etext.delete(start, end);
                                }
                            }
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(mainView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
        Message msg = new Message();
        msg.what = 17;
        msg.obj = mainView;
        _handle.sendMessageDelayed(msg, 1000);
    }

    private boolean hasNotice;
    private boolean isForce;
    private String jumpUrl;
    private String Content;
    private String Title;
    private String Cover;
    private String releaseTime;
    private String endTime;
    private String noticePostTime;
    private int displaySum;

    /**
     * 显示公告弹窗
     */
    private void showNoticeAfterLogin() {

        SimpleDateFormat sdf;
        if (hasNotice) {
            if (isForce) {
                DialogInterface.OnClickListener onClickListener = null;
                String positiveText;
                if (NormalUtil.isEmpty(jumpUrl)) {
                    positiveText = "朕知道了";
                } else {
                    positiveText = "";
                    onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("extra_title", Title);
                                intent.putExtra("extra_url", jumpUrl);
                                mContext.startActivity(intent);
                                dialog.cancel();
                            } else {
                                dialog.cancel();
                            }
                        }
                    };
                }
                ShareManager.setNoticeAlertTime(mContext, releaseTime);
                DialogEntity entity = new DialogEntity();
                entity.setContent(Content);
                entity.setTitle(Title);
                entity.setImageUrl(Cover);
                entity.setDialogImage(null);
                entity.setPositivetext(positiveText);
                entity.setPositiveListener(onClickListener);
                Message message = new Message();
                message.obj = entity;
                message.what = 7;
                _handle.sendMessage(message);
            } else {
                String alertTime = ShareManager.getNoticeAlertTime(mContext);
                if (NormalUtil.isEmpty(alertTime)) {
                    String positiveText;
                    DialogInterface.OnClickListener clickListener = null;
                    if (NormalUtil.isEmpty(jumpUrl)) {
                        positiveText = "朕知道了";
                    } else {
                        positiveText = "查看详情";
                        clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!NormalUtil.isEmpty(jumpUrl)) {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.putExtra("extra_title", Title);
                                    intent.putExtra("extra_url", jumpUrl);
                                    mContext.startActivity(intent);
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        };
                    }
                    View.OnClickListener ocl = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                    ShareManager.setNoticeAlertTime(mContext, releaseTime);
                    ShareManager.setNoticeAlertNum(mContext, 1);
                    DialogEntity entity = new DialogEntity();
                    entity.setContent(Content);
                    entity.setTitle(Title);
                    entity.setImageUrl(Cover);
                    entity.setDialogImage(null);
                    entity.setPositivetext(positiveText);
                    entity.setPositiveListener(clickListener);
                    Message message = new Message();
                    message.obj = entity;
                    message.what = 7;
                    _handle.sendMessage(message);
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        alertTime = alertTime.replace("/", "-");
                        Date openTimeDate = sdf.parse(releaseTime);
                        Date closeTimeDate;
                        if (!NormalUtil.isEmpty(endTime)) {
                            closeTimeDate = sdf.parse(endTime);
                        } else {
                            closeTimeDate = sdf.parse("2099-01-01");
                        }
                        Date postTimeDate = sdf.parse(noticePostTime);
                        Date alertTimeDate = null;
                        if (!NormalUtil.isEmpty(alertTime)) {
                            alertTimeDate = sdf.parse(alertTime);
                        }
                        Date nowTimeDate = new Date(System.currentTimeMillis());
                        if (nowTimeDate.getTime() <= closeTimeDate.getTime() && nowTimeDate.getTime() >= openTimeDate.getTime()) {
                            if (alertTimeDate == null || alertTimeDate.getTime() < postTimeDate.getTime()) {
                                ShareManager.setNoticeAlertNum(mContext, 0);
                            }
                            int suffNum = ShareManager.getNoticeAlertNum(mContext);
                            if (suffNum <= 0) {
                                suffNum = 1;
                            }
                            int nextNum = suffNum + 1;
                            if (nextNum <= displaySum) {
                                String positiveText;
                                DialogInterface.OnClickListener clickListener = null;
                                if (NormalUtil.isEmpty(jumpUrl)) {
                                    positiveText = "朕知道了";
                                } else {
                                    positiveText = "查看详情";
                                    clickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                                Intent intent = new Intent(mContext, WebActivity.class);
                                                intent.putExtra("extra_title", Title);
                                                intent.putExtra("extra_url", jumpUrl);
                                                mContext.startActivity(intent);
                                            }
                                            dialog.cancel();
                                        }
                                    };
                                }
                                ShareManager.setNoticeAlertTime(mContext, noticePostTime);
                                ShareManager.setNoticeAlertNum(mContext, nextNum);
                                DialogEntity entity = new DialogEntity();
                                entity.setContent(Content);
                                entity.setTitle(Title);
                                entity.setImageUrl(Cover);
                                entity.setDialogImage(null);
                                entity.setPositivetext(positiveText);
                                entity.setPositiveListener(clickListener);
                                Message message = new Message();
                                message.obj = entity;
                                message.what = 7;
                                _handle.sendMessage(message);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        hasNotice = false;
    }

    private AlertDialog alertDialog;

}
