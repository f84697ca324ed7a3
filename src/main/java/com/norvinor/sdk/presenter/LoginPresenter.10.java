package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.NetworkUtil;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.net.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

    private Activity mContext;
    private Handler _handle;

    private AlertDialog alertDialog;
    private Dialog mLoadingView;

    private int packageCode = 0;
    private boolean hasNotice;

    private AiwuSdkChildAdapter aiwuSdkChildAdapter;
    private ColorPressChangeButton autoLoginCheckButton;
    private int pluseTime;
    private TextView sendVCode;
    private ImageView spaceshipImage;
    private SplashPresenter splashPresenter;
    private int sendSMSTime = 60;
    private int autoLoginTime = 3;
    private boolean isColdTime = false;
    private LoginListener loginLister = null;
    private String key = "";
    private List<ChildEntity> childList = new ArrayList<>();
    private boolean isFirstLogin = true;

    public class VCodeInfo {
        ImageView imageView;
        BorderTextView textView;
        Bitmap bitmap;
    }

    public class HandleInfo {
        boolean isPhoneNumEmpty;
        String message;
        String success;
        int successCode = 0;
        Exception ce;
        AlertDialog alertDialog;
        String token;
        String AccountId;
        boolean hasNotice;
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        String phoneNumber;
        LoginListener loginListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -2:
                NetworkUtil.showNetworkError(mContext);
                break;
            case -1:
            case 0:
                NormalUtil.showToast(mContext, msg.obj.toString());
                break;
            /*
             * what:1 发送验证码，然后倒计时 60秒
             */
            case 1:
                if (sendVCode != null) {
                    if (sendSMSTime > 0) {
                        isColdTime = true;
                        sendSMSTime--;
                        sendVCode.setText(sendSMSTime + "");
                        sendVCode.setEnabled(false);
                        _handle.sendEmptyMessageDelayed(1, 1000);
                    }

                    if (sendSMSTime == 0) {
                        isColdTime = false;
                        sendSMSTime = 60;
                        sendVCode.setEnabled(true);
                        sendVCode.setText("");
                        _handle.removeMessages(1);
                    }
                }

                break;

            /*
             * 未注册用户去注册
             */
            case 2:
                String temp = msg.obj.toString();
                String[] message = temp.split("\\|");
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                }
                showNoRegPlayRegisitDialog(message[0], message[1]);
                break;
            case 3:
                if (msg.obj != null) {
                    HandleInfo info = (HandleInfo) msg.obj;
                    if (!NormalUtil.isEmpty(info.success)) {
                        if (null != info.alertDialog) {
                            if (info.alertDialog.isShowing()) {
                                info.alertDialog.cancel();
                            }
                        }
                        loginLister.Success(info.successCode, info.success);
                    }
                    if (!NormalUtil.isEmpty(info.message)) {
                        NormalUtil.showToast(mContext, info.message);
                        loginLister.Failure(info.message);
                    }
                    if (null != info.ce) {
                        loginLister.Error(info.ce);
                    }
                }

                break;
            case 4:
                if (autoLoginTime > 0) {
                    if (null != autoLoginCheckButton) {
                        autoLoginCheckButton.setText("" + autoLoginTime + ")");
                    }
                    autoLoginTime--;
                    _handle.sendEmptyMessageDelayed(4, 1000);
                } else {
                    autoLoginTime = 3;
                    isFirstLogin = true;
                    if (ShareManager.getNeedReRemeber(mContext)) {
                        String account = ShareManager.getUserName(mContext);
                        String pwd = ShareManager.getUserPassword(mContext);

                        String url = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(url)) {
                            return;
                        }
                        url += "Login.aspx";

                        ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                        if (null != info) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Account", account);
                            params.put("PassWord", CryptoUtil.decrypt(pwd, key));
                            params.put("Serial", NormalUtil.getUniquePsuedo());
                            params.put("GameId", info.metaData.getInt("") + "");
                            params.put("Channel", info.metaData.getInt("aiwu.Channel") + "");

                            try {
                                HttpClient.getInstance().post(url, params, new HttpResultLister() {

                                    @Override
                                    public void Success(int resultcode, String response) {
                                        try {
                                            if (resultcode == 200) {
                                                JSONObject value = new JSONObject(response);
                                                if (value.has("Code")) {
                                                    int resultCode = value.getInt("Code");
                                                    if (resultCode == 0) {
                                                        String token = value.getString("TokenTemp");
                                                        if (!NormalUtil.isEmpty(token)) {
                                                            String userId = value.getString("UserId");
                                                            ShareManager.setUserId(mContext, userId);
                                                            ShareManager.setNeedRemeber(mContext, true);
                                                            ShareManager.setTokenTemp(mContext, token);

                                                            boolean isRealName = value.getBoolean("isRealName");
                                                            // 是否是实名登录
                                                            ShareManager.setNoticeIsRealName(mContext, isRealName);

                                                            if (value.has("IdCard")) {
                                                                String idCard = value.getString("IdCard");
                                                                ShareManager.setUserYear(mContext, AgeUtil.getAgeByIdCard(idCard));
                                                            }

                                                            String phoneNum = value.getString("PhoneNumber");

                                                            String accounts = value.getString("Accounts");
                                                            JSONArray array = new JSONArray(accounts);
                                                            if (array.length() > 0) {
                                                                childList.clear();
                                                                for (int i = 0; i < array.length(); i++) {
                                                                    String json = array.getString(i);
                                                                    JSONObject object = new JSONObject(json);
                                                                    ChildEntity entity = new ChildEntity();
                                                                    entity.setAccountId(object.getLong("AccountId"));
                                                                    entity.setAccountName(object.getString("AccountName"));
                                                                    childList.add(entity);
                                                                }
                                                            }
                                                            ChildClass childInfo = new ChildClass();
                                                            childInfo.childEntities = childList;
                                                            childInfo.loginListener = loginLister;
                                                            childInfo.phoneNumber = phoneNum;

                                                            Message message = new Message();
                                                            message.what = 15;
                                                            message.obj = childInfo;
                                                            _handle.sendMessage(message);

                                                        }

                                                    } else if (resultCode == 120) {
                                                        if (value.has("Message")) {
                                                            Message message = new Message();
                                                            message.what = 0;
                                                            message.obj = value.getString("Message");
                                                            _handle.sendMessage(message);
                                                        }

                                                    } else {
                                                        _handle.sendEmptyMessage(12);
                                                    }

                                                }
                                            } else {
                                                _handle.sendEmptyMessage(12);
                                            }
                                        } catch (JSONException e) {
                                            _handle.sendEmptyMessage(12);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void Error(Exception e) {
                                        _handle.sendEmptyMessage(12);
                                    }
                                });
                                if (alertDialog != null) {
                                    alertDialog.cancel();
                                }
                            } catch (Exception e) {
                                showMainLoginDialog(loginLister);
                            }
                        } else {
                            if (loginLister != null) {
                                loginLister.Failure("");
                            }
                        }
                    }
                }
                _handle.removeMessages(4);
                break;
            case 5:
                if (null != alertDialog) {
                    alertDialog.cancel();
                }

                NormalUtil.showToast(mContext, msg.obj.toString());
                if (null != loginLister) {
                    showLoginDialog(loginLister);
                }
                break;
            case 6:
                DialogEntity dialogEntity = (DialogEntity) msg.obj;
                showNoticeDialog(mContext, dialogEntity.getTitle(), dialogEntity.getContent(), dialogEntity.getDialogImage(),
                        dialogEntity.getPositivetext(), dialogEntity.getPositiveListener());

                break;
            case 7:
                final DialogEntity dialogEntity1 = (DialogEntity) msg.obj;
                if (!NormalUtil.isEmpty(dialogEntity1.getImageUrl())) {
                    HttpClient.getInstance().get(dialogEntity1.getImageUrl(), new HttpBitmapLister() {

                        @Override
                        public void Success(Bitmap bitmap) {
                            dialogEntity1.setDialogImage(bitmap);
                            Message msg1 = new Message();
                            msg1.obj = dialogEntity1;
                            msg1.what = 6;
                            _handle.sendMessage(msg1);
                        }

                        @Override
                        public void Error(Exception e) {

                        }
                    });
                } else {
                    dialogEntity1.setDialogImage(null);
                    Message msg2 = new Message();
                    msg2.obj = dialogEntity1;
                    msg2.what = 6;
                    _handle.sendMessage(msg2);
                }

                break;

            case 8:

                String result = msg.obj.toString();
                if (System.currentTimeMillis() - ShareManager.getAppUpdate(mContext) > 24 * 3600 * 1000) {
                    ShareManager.setAppUpdate(mContext);
                    if (result != null) {
                        result = result.replace("\"", "");
                        result = result.replace("{", "");
                        result = result.replace("}", "");

                        String[] is = result.split(",");
                        String appId = "";
                        String versionName = "";
                        String updateInfo = "";
                        if (result.length() >= 2) {
                            int versionCode = 0;
                            for (String i : is) {
                                String temp1;

                                if (i.toLowerCase().contains("versioncode")) {
                                    temp1 = i;

                                    String[] t = temp1.split(":");
                                    if (t.length == 2) {
                                        versionCode = Integer.parseInt(t[1]);
                                    }

                                } else if (i.toLowerCase().contains("appid")) {
                                    temp1 = i;
                                    String[] t = temp1.split(":");
                                    if (t.length == 2) {
                                        appId = t[1];
                                    }

                                } else if (i.toLowerCase().contains("versionname")) {
                                    temp1 = i;
                                    String[] t = temp1.split(":");
                                    if (t.length == 2) {
                                        versionName = t[1];
                                    }
                                } else if (i.toLowerCase().contains("code")) {
                                    temp1 = i;
                                    String[] t = temp1.split(":");
                                    if (t.length == 2) {
                                        String code = t[1];
                                    }
                                } else if (i.toLowerCase().contains("updateinfo")) {
                                    temp1 = i;
                                    String[] t = temp1.split(":");
                                    if (t.length == 2) {
                                        updateInfo = t[1];
                                    }
                                }

                            }

                            if (versionCode > packageCode && versionCode != 0 && packageCode != 0) {
                                if (null == updateInfo || updateInfo.length() <= 0) {
                                    updateInfo = "请到星游下载最新版。";
                                }
                                final String appIds = appId;
                                NormalUtil.showCustomDialog(mContext, "发现新版本：" + versionName, updateInfo, "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }, "", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int count = NormalUtil.isAppInstalled(mContext, "");
                                        if (count > 5) {
                                            Intent intent = new Intent(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            ComponentName cn = new ComponentName("", "com.norvinor.market.ui.activity.SplashActivity");
                                            intent.setComponent(cn);
                                            intent.putExtra("extra_forappupdate", Integer.parseInt(appIds));
                                            mContext.startActivity(intent);
                                        } else {
                                            Uri uri = Uri.parse("https://m.store.example/Android/View/" + appIds + "/");
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(uri);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }, true, true, null, null);
                            }

                        }
                    }
                }

                break;

            case 9:
                dismissLoadingView();

                if (null != loginLister) {
                    showLoadingView("注册成功，正在登录");
                    final UserInfoEntity entity = (UserInfoEntity) msg.obj;

                    String url = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(url)) {
                        return;
                    }
                    url += "Login.aspx";
                    ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                    if (null != info) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Account", entity.getAccount());
                        params.put("PassWord", entity.getPassword());
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", info.metaData.getInt("") + "");
                        params.put("Channel", info.metaData.getInt("aiwu.Channel") + "");

                        HttpClient.getInstance().post(url, params, new HttpResultLister() {

                            @Override
                            public void Success(int resultcode, String response) {
                                try {
                                    if (resultcode == 200) {
                                        JSONObject value = new JSONObject(response);
                                        if (value.has("Code")) {
                                            int resultCode = value.getInt("Code");
                                            if (resultCode == 0) {
                                                String token = value.getString("TokenTemp");
                                                if (!NormalUtil.isEmpty(token)) {
                                                    String userId = value.getString("UserId");
                                                    String pwd = CryptoUtil.encrypt(entity.getPassword(), key);
                                                    ShareManager.setUserId(mContext, userId);
                                                    ShareManager.setNeedRemeber(mContext, true);
                                                    ShareManager.setTokenTemp(mContext, token);
                                                    ShareManager.setUserName(mContext, entity.getAccount());
                                                    ShareManager.setUserPassword(mContext, pwd);
                                                    AutoLoginManager.clear();
                                                    AutoLoginManager.save(mContext, CryptoUtil.encrypt(
                                                            entity.getAccount() + "AIWU_AUTO_ACOOUNT_PASSWORD" + pwd, key));

                                                    boolean isRealName = value.getBoolean("isRealName");
                                                    // 是否是实名登录
                                                    ShareManager.setNoticeIsRealName(mContext, isRealName);

                                                    if (value.has("IdCard")) {
                                                        String idCard = value.getString("IdCard");
                                                        ShareManager.setUserYear(mContext, AgeUtil.getAgeByIdCard(idCard));
                                                    }

                                                    String phoneNum = value.getString("PhoneNumber");

                                                    String accounts = value.getString("Accounts");
                                                    JSONArray array = new JSONArray(accounts);
                                                    if (array.length() > 0) {
                                                        childList.clear();
                                                        for (int i = 0; i < array.length(); i++) {
                                                            String json = array.getString(i);
                                                            JSONObject object = new JSONObject(json);
                                                            ChildEntity entity = new ChildEntity();
                                                            entity.setAccountId(object.getLong("AccountId"));
                                                            entity.setAccountName(object.getString("AccountName"));
                                                            childList.add(entity);
                                                        }
                                                    }
                                                    ChildClass childInfo = new ChildClass();
                                                    childInfo.childEntities = childList;
                                                    childInfo.loginListener = loginLister;
                                                    childInfo.phoneNumber = phoneNum;

                                                    Message message = new Message();
                                                    message.what = 15;
                                                    message.obj = childInfo;
                                                    _handle.sendMessage(message);
                                                }

                                            } else if (resultCode == 120) {
                                                dismissLoadingView();
                                                if (value.has("Message")) {
                                                    Message message = new Message();
                                                    message.what = 0;
                                                    message.obj = value.getString("Message");
                                                    _handle.sendMessage(message);
                                                }

                                            } else {
                                                dismissLoadingView();
                                                ShareManager.setNeedRemeber(mContext, false);
                                                ShareManager.setUserPassword(mContext, "");
                                                if (null != loginLister) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo handleInfo = new HandleInfo();
                                                    if (value.has("Message")) {
                                                        handleInfo.message = value.getString("Message");
                                                    } else {
                                                        handleInfo.message = "";
                                                    }

                                                    message.obj = handleInfo;
                                                    _handle.sendMessage(message);
                                                }
                                            }

                                        }
                                    } else {
                                        dismissLoadingView();
                                        if (null != loginLister) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.message = "";

                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    dismissLoadingView();
                                    if (null != loginLister) {
                                        Message message = new Message();
                                        message.what = 3;
                                        HandleInfo handleInfo = new HandleInfo();
                                        handleInfo.ce = e;

                                        message.obj = handleInfo;
                                        _handle.sendMessage(message);
                                    }
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Error(Exception e) {
                                dismissLoadingView();
                                if (null != loginLister) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = e;

                                    message.obj = handleInfo;
                                    _handle.sendMessage(message);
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

                break;
            case 10:
                if (autoLoginTime > 0) {
                    if (null != autoLoginCheckButton) {
                        autoLoginCheckButton.setText("" + autoLoginTime + ")");
                    }

                    autoLoginTime--;
                    Message ms = new Message();
                    ms.obj = msg.obj;
                    ms.what = msg.what;
                    _handle.sendMessageDelayed(ms, 1000);
                } else {

                    try {
                        autoLoginTime = 3;
                        UserInfoEntity entity2 = (UserInfoEntity) msg.obj;
                        ShareManager.setNeedRemeber(mContext, false);
                        String lastuser = ShareManager.getUserName(mContext);
                        if (!TextUtils.isEmpty(lastuser) && !lastuser.equals(entity2.getAccount())) {
                            ShareManager.setUserPassword(mContext, "");
                        }
                        ShareManager.setUserName(mContext, entity2.getAccount());
                        if (!NormalUtil.isEmpty(entity2.getPassword())) {
                            if (entity2.getPassword().equals("12345678")) {
                                ShareManager.setUserPassword(mContext, CryptoUtil.encrypt(entity2.getPassword(), key));
                            }
                        }
                        ShareManager.setTokenTemp(mContext, entity2.getToken());
                        ShareManager.setNoticeIsRealName(mContext, entity2.isRealName());

                        String phoneNum = entity2.getPhoneNum();
                        String accounts = entity2.getAccounts();
                        JSONArray array = new JSONArray(accounts);
                        if (array.length() > 0) {
                            childList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getString(i);
                                JSONObject object = new JSONObject(json);
                                ChildEntity entity = new ChildEntity();
                                entity.setAccountId(object.getLong("AccountId"));
                                entity.setAccountName(object.getString("AccountName"));
                                childList.add(entity);
                            }
                        }
                        ChildClass childInfo = new ChildClass();
                        childInfo.childEntities = childList;
                        childInfo.loginListener = loginLister;
                        childInfo.phoneNumber = phoneNum;
                        Message childMessage = new Message();
                        childMessage.what = 15;
                        childMessage.obj = childInfo;
                        _handle.sendMessage(childMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != alertDialog) {
                        alertDialog.cancel();
                    }
                }
                _handle.removeMessages(4);
                break;
            case 11:
                showNoRegPlayLoginDialog((UserInfoEntity) msg.obj);
                break;
            case 12:
                if (null != loginLister) {

                    NormalUtil.showToast(mContext, "自动登录失败，请重新输入账号密码");
                    ShareManager.setNeedRemeber(mContext, false);
                    ShareManager.setUserPassword(mContext, "");
                    showMainLoginDialog(loginLister);

                }
                break;
            case 13:
                showUpdateGame();
                dismissLoadingView();
                initFloatandSpeed(((Boolean) msg.obj));

                break;
            case 14:
                if (ShareManager.getNextNotice(mContext)) {
                    showUpdateGame();
                } else {
                    showNoticeMobile();
                }
                dismissLoadingView();
                initFloatandSpeed(((Boolean) msg.obj));
                break;
            case 15:
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                }

                ChildClass child = (ChildClass) msg.obj;
                showChildLoginDialog(mContext, child.loginListener, child.childEntities, child.phoneNumber);

                break;
            case 16:
                List<ChildEntity> list = (List<ChildEntity>) msg.obj;
                if (aiwuSdkChildAdapter != null) {
                    aiwuSdkChildAdapter.setList(list);
                }
                NormalUtil.showToast(mContext, "");
                break;
            case 17:
                View decor = (View) msg.obj;
                if (decor != null) {
                    screenShotView(decor);

                }
                break;
            case 18:
                if (msg.obj != null) {
                    VCodeInfo info = (VCodeInfo) msg.obj;
                    info.imageView.setImageBitmap(info.bitmap);
                    info.textView.setVisibility(View.GONE);
                    info.imageView.setVisibility(View.VISIBLE);
                }

                break;
            case 19:
                if (null != splashPresenter) {

                    splashPresenter.hiddenLoading(true);

                }

                break;

            case 20:
                if (null != mLoadingView) {
                    mLoadingView.cancel();
                }

                if (null != spaceshipImage) {
                    if (spaceshipImage.getAnimation() != null) {
                        if (spaceshipImage.getAnimation().hasStarted()) {
                            spaceshipImage.clearAnimation();
                        }

                    }
                }
                break;

            case 21:
                ApplicationInfo info = NormalUtil.getAppInfo(mContext);

                Map<String, String> params = new HashMap<String, String>();
                String url = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(url)) {
                    return;
                }

                url += "Pulse.aspx";

                params.put("GameId", info.metaData.getInt("") + "");
                params.put("Token", ShareManager.getToken(mContext));
                params.put("PulseTime", pluseTime + "");
                params.put("Serial", NormalUtil.getUniquePsuedo());
                HttpClient.getInstance().post(url, params, new HttpResultLister() {

                    @Override
                    public void Success(int resultcode, String response) {
                        if (resultcode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = -1;
                                if (jsonObject.has("Code")) {
                                    code = jsonObject.getInt("Code");
                                }
                                if (code == 0) {
                                    if (jsonObject.has("Message")) {
                                        int info = jsonObject.getInt("Message");
                                        Message message = new Message();
                                        message.what = 22;
                                        message.obj = info;
                                        _handle.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void Error(Exception e) {

                    }
                });

                _handle.sendEmptyMessageDelayed(21, pluseTime * 1000);

                break;
            case 22:
                int value = (int) msg.obj;

                if (ShareManager.getNoticeIsRealName(mContext)) {
                    if (ShareManager.getUserYear(mContext) < 18) {
                        if (AgeUtil.isInSpecialTime(22, 0, 8, 0)) {
                            // 不在开放时间
                            showInSpecialTimeDialog();

                        } else {
                            if (ShareManager.getIsHoliday(mContext)) {
                                showOutTimeDialog(3, value);
                            } else {
                                showOutTimeDialog(1.5, value);
                            }

                        }
                    }
                } else {
                    showNoRealNamePlayTimeDialog(1.5, value);
                }
                break;
            case 23:
                HandleInfo handleInfo = (HandleInfo) msg.obj;

                showRealNameTipDialog(handleInfo.hasNotice, handleInfo.isPhoneNumEmpty, handleInfo.token, handleInfo.AccountId);

                break;
            case 24:
                if (ShareManager.getUserYear(mContext) == 0) {
                    ApplicationInfo info2 = NormalUtil.getAppInfo(mContext);

                    Map<String, String> params1 = new HashMap<String, String>();
                    String url1 = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(url1)) {
                        return;
                    }

                    url1 += "Pulse.aspx";
                    params1.put("GameId", info2.metaData.getInt("") + "");
                    params1.put("Token", ShareManager.getToken(mContext));
                    params1.put("PulseTime", pluseTime + "");
                    params1.put("Serial", NormalUtil.getUniquePsuedo());
                    HttpClient.getInstance().post(url1, params1, new HttpResultLister() {

                        @Override
                        public void Success(int resultcode, String response) {
                            if (resultcode == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code2 = -1;
                                    if (jsonObject.has("Code")) {
                                        code2 = jsonObject.getInt("Code");
                                    }
                                    if (code2 == 0) {
                                        if (jsonObject.has("Message")) {
                                            int info4 = jsonObject.getInt("Message");
                                            Message message4 = new Message();
                                            message4.what = 22;
                                            message4.obj = info4;
                                            _handle.sendMessage(message4);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void Error(Exception e) {

                        }
                    });

                }

                break;
        }
    }
}
