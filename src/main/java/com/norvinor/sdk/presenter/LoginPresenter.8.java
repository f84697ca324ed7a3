package com.norvinor.sdk.presenter;

import common.lib.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.net.HttpManager;
import com.norvinor.sdk.utils.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter  implements WeakHandler.HandlerCallback{

    private Handler _handle;
    private Activity mContext;
    private int pluseTime;
    private LoginListener loginLister = null;
    private boolean isOutTimeDialogExit = false;
    private AlertDialog alertDialog;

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

    // 实名认证提醒
    private void showRealNameTipDialog(boolean hasNotice, boolean isPhoneNumEmpty, String token,
                                       String userId) {
        NormalUtil.showCustomDialog(mContext, "实名认证提醒",
            "您的游戏帐号尚未实名认证！\n按照相关法律规定，您需要实名认证后才可以进入游戏！", "去实名认证",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {

                        @Override
                        public void RefreshUserAccount(String account) {
                        }

                        @Override
                        public void RefreshRealName() {
                            dialog.dismiss();
                            ShareManager.setNoticeIsRealName(mContext, true);
                        }

                        @Override
                        public void RefreshNickName(String nickName) {
                        }

                        @Override
                        public void RefreshBindMobile(String number) {
                        }
                    }, false, false);
                }
            }, "下次再说", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pluseTime > 0) {
                        _handle.removeMessages(21);
                        _handle.sendEmptyMessage(21);
                    }
                    if (isPhoneNumEmpty) {
                        Message message = new Message();
                        message.what = 14;
                        message.obj = hasNotice;
                        _handle.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 13;
                        message.obj = hasNotice;
                        _handle.sendMessage(message);
                    }

                    Message message = new Message();
                    message.what = 3;
                    HandleInfo info = new HandleInfo();
                    info.successCode = 200;
                    info.success = "{\"Code\":\"0\",\"Token\":\"" + token + "\",\"AccountId\":\"" + userId + "\"}";
                    message.obj = info;
                    _handle.sendMessage(message);
                }
            }, false, false,
                null, null);
    }

    private void showNoticeDialog(Context context, String title, String content, Bitmap image, String leftBtnText,
                                  final DialogInterface.OnClickListener leftClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_notice_dialog"),
            null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context, ResourceUtil.getStyle(mContext,
            "aiwu_sdk_myCorDialog1")).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        LinearLayout buttonArea = (LinearLayout) contentView.findViewById(ResourceUtil.getId(mContext,
            "button_area"));
        TextView tvTitle = (TextView) contentView.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        ImageView imgTitle = (ImageView) contentView
            .findViewById(ResourceUtil.getId(mContext, "dialog_image"));
        RelativeLayout cancelArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
            "btn_cancel"));
        tvTitle.setText(title);
        tvTitle.setSelected(true);

        final TextView tvContent = (TextView) contentView.findViewById(ResourceUtil.getId(mContext,
            "dialog_content"));

        ColorPressChangeButton btnCheck = (ColorPressChangeButton) contentView.findViewById(ResourceUtil
            .getId(mContext, "btn_check"));

        ShadowUtil.applyShadow(buttonArea, 0, NormalUtil.dip2px(mContext, 5.0F), Color.parseColor(Constant
            .SHADOW_COLOR), NormalUtil.dip2px(mContext, 5.0F), 0, 10);

        if (NormalUtil.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content.replaceAll("<br>", "\\\n"));
            tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 多行内容左对齐，单行居中
                    if (tvContent.getLineCount() > 1) {
                        tvContent.setGravity(Gravity.LEFT);
                    } else {
                        tvContent.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }

        if (image == null) {
            imgTitle.setVisibility(View.GONE);
        } else {
            imgTitle.setVisibility(View.VISIBLE);
            imgTitle.setImageBitmap(image);
        }

        cancelArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        btnCheck.setText(leftBtnText);
        if (leftClickListener != null) {
            btnCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftClickListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        } else {
            btnCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }

        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(contentView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // 绑定手机号提醒
    private void showNoticeMobile() {
        NormalUtil.showCustomDialog(mContext, "绑定手机号",
            "您的账号还没有绑定手机号，为了您的账号安全，强烈建议您马上绑定手机号，以免账号丢失。", "去绑定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCenterPresenter.getInstance(mContext).showBindMobileDialog(mContext, null);
                }
            }, "暂时不绑", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showUpdateGame();
                }
            }, true, true, "不再提醒", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareManager.setNextNotice(mContext, true);
                }
            });
    }

    private void showOutTimeDialog(double playingTime, int playingTimeLimit) {
        if (isOutTimeDialogExit || playingTime * 60.0 * 60.0 > playingTimeLimit) {
            return;
        }
        isOutTimeDialogExit = true;

        NormalUtil.showCustomDialog(mContext, "健康系统温馨提示", "您今日累计游戏时间已经超过"+playingTime+"个小时，根据健康系统规则，您今日将无法继续游戏。请合理安排游戏时间，劳逸结合。\n点击确定即可退出游戏。",
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareManager.setUserId(mContext, "");
                        ShareManager.setToken(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        System.exit(0);
                    }
                }, null, null, false, false, null, null);
    }

    // 注册窗口
    private void showRegisterDialog(final LoginListener regLister) {
        Activity context = this.mContext;
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_register"), null);

            TextView tvAgreement = (TextView) contentView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
            SmoothCheckBox agreeCheck = (SmoothCheckBox) contentView.findViewById(ResourceUtil.getId(mContext,
                "agreeCheck"));
            agreeCheck.setChecked(true);
            tvAgreement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TextContentActivity.class);
                    intent.putExtra("extra_texttype", 2);
                    mContext.startActivity(intent);
                }
            });

            final EditText tvUserName = (EditText) contentView.findViewById(ResourceUtil.getId(mContext,
                "et_username"));
            final EditText tvPassword = (EditText) contentView.findViewById(ResourceUtil.getId(mContext,
                "et_password"));
            RelativeLayout loginStateArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "loginState_area"));
            loginStateArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showMobileDialog(regLister);
                }
            });
            Color.parseColor("#60000000");
            Color.parseColor("#1872e6");
            LinearLayout buttonArea = (LinearLayout) contentView.findViewById(ResourceUtil.getId(mContext, "button_area"));
            ColorPressChangeButton btnCheck = (ColorPressChangeButton) contentView.findViewById(ResourceUtil.getId(
                mContext, "btn_check"));

            View.OnClickListener submitListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Editable userNameText = tvUserName.getText();
                    Editable passwordText = tvPassword.getText();

                    if (userNameText == null || NormalUtil.isEmpty(userNameText.toString())) {
                        NormalUtil.showToast(mContext, "账号不能为空");
                        return;
                    }
                    if (passwordText == null || NormalUtil.isEmpty(passwordText.toString())) {
                        NormalUtil.showToast(mContext, "密码不能为空");
                        return;
                    }
                    final String userAccount = userNameText.toString();
                    final String userPassword = passwordText.toString();
                    if (userAccount.length() < 6) {
                        NormalUtil.showToast(mContext, "账号不得少于6位");
                        return;
                    }
                    if (userPassword.length() < 6) {
                        NormalUtil.showToast(mContext, "密码不得少于6位");
                        return;
                    }
                    showLoadingView("正在为您注册账号，请稍候...");
                    String homeUrl = Constant.getInstance().HomeUrl(_handle);
                    if (!StringUtil.isEmpty(homeUrl)) {
                        String url = homeUrl + "Register.aspx";
                        Map<String, String> params = new HashMap<>();
                        params.put("Account", userAccount);
                        params.put("PassWord", userPassword);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("RType", "0");
                        HttpManager.getInstance().post(url, params, new HttpResultLister() {

                            @Override
                            public void Error(Exception ce) {
                                dismissLoadingView();
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.ce = ce;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }

                            @Override
                            public void Success(int code, String result) {
                                dismissLoadingView();
                                Exception error;
                                if (code == 200) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("Code")) {
                                            if (jsonObject.getInt("Code") == 0) {
                                                // 注册成功，交给自动登录
                                                UserInfoEntity entity = new UserInfoEntity();
                                                entity.setAccount(userAccount);
                                                entity.setPassword(userPassword);
                                                Message message = new Message();
                                                message.obj = entity;
                                                message.what = 9;
                                                _handle.sendMessage(message);
                                                if (alertDialog != null) {
                                                    alertDialog.cancel();
                                                }
                                                return;
                                            }
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                message.what = 3;
                                                HandleInfo info = new HandleInfo();
                                                if (jsonObject.has("Message")) {
                                                    info.message = jsonObject.getString("Message");
                                                } else {
                                                    info.message = "注册失败";
                                                }
                                                message.obj = info;
                                                _handle.sendMessage(message);
                                                return;
                                            }
                                        }
                                        return;
                                    } catch (Exception e) {
                                        error = e;
                                    }
                                } else {
                                    try {
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            info.message = "注册失败";
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        error = e;
                                    }
                                }
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.ce = error;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                }
            };
            List<EditText> list = new ArrayList<EditText>();
            list.add(tvUserName);
            list.add(tvPassword);
            NormalUtil.setInputListener(mContext, buttonArea, agreeCheck, list, btnCheck, submitListener);

            RelativeLayout backLoginArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "backLogin_area"));
            View splitLine = contentView.findViewById(ResourceUtil.getId(mContext, "splitLine"));
            RelativeLayout noRegPlayArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "noReg_play"));
            backLoginArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showLoginDialog(regLister);
                }
            });
            if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
                noRegPlayArea.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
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

            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext,
                "aiwu_sdk_myCorDialog1")).create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvUserName, 1);
                }
            });

            alertDialog.show();

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            alertDialog.cancel();
                            showLoginDialog(regLister);
                            return false;
                        }
                        // 删除键手动删除焦点输入框的最后一个字符
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (tvUserName.isFocused()) {
                                Editable et = tvUserName.getText();
                                if (et != null) {
                                    String temp = et.toString();
                                    if (!NormalUtil.isEmpty(temp)) {
                                        et.delete(temp.length() - 1, temp.length());
                                    }
                                }
                            }
                            if (tvPassword.isFocused()) {
                                Editable et = tvPassword.getText();
                                if (et != null) {
                                    String temp = et.toString();
                                    if (!NormalUtil.isEmpty(temp)) {
                                        et.delete(temp.length() - 1, temp.length());
                                    }
                                }
                            }
                        }
                    }

                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);

            Window window = alertDialog.getWindow();
            window.setContentView(contentView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else if (regLister != null) {
            regLister.Failure("未初始化");
        }
    }
}
