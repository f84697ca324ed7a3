/*
 * Answers the SDK's login, pay and exit calls with local dialogs instead of a remote service.
 * login shows a form prefilled with the last saved debug name and password, saves valid input,
 * builds a user and reports success. pay shows the price and reports success or failure by the
 * button pressed. exit asks for confirmation, then tells the listener, closes the activities and
 * ends the process. Each result goes back through the notify methods of the base class.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.resource.ResourceHelper;
import com.zenvoza.usdk.store.SettingStore;

import java.util.UUID;

/**
 * 没有配置渠道插件时使用的调试渠道
 */
public class DebugPlugin extends AbsSDKPlugin {

    public DebugPlugin(Context context) {
        super(context);
    }

    @Override
    public void login(final Activity activity) {
        View view = View.inflate(activity, ResourceHelper.Layout.dialogDebugLogin, null);
        final EditText etUsername = view.findViewById(ResourceHelper.Id.etUsername);
        final EditText etPassword = view.findViewById(ResourceHelper.Id.etPassword);
        final SettingStore store = SettingStore.getInstance();
        // The fields are prefilled from SettingStore, so the name and password saved by the last
        // successful login appear again next time.
        etUsername.setText(store.getDebugUserName());
        etPassword.setText(store.getDebugUserPwd());
        // The positive button gets a null listener here and its real listener only after show(),
        // because AlertDialog creates its buttons at show time and getButton would return null
        // before that.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.StringRes.debugModeAccountLogin)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.StringRes.login, null)
                .show();
        // 输入为空时不关闭对话框
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected by the checks below.
                String userName = etUsername.getText().toString().trim();
                String userPwd = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(activity, ResourceHelper.StringRes.usernameCannotBeEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(userPwd)) {
                    Toast.makeText(activity, ResourceHelper.StringRes.pwdCannotBeEmpty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Credentials are saved only after both checks pass, so rejected input never
                // overwrites the stored pair.
                store.setDebugUserName(userName);
                store.setDebugUserPwd(userPwd);
                dialog.dismiss();
                // The second field is a fresh random UUID string, so two logins with the same name
                // still produce different values.
                UserInfo userInfo = new UserInfo(createUSDKUserId(userName), UUID.randomUUID().toString());
                // The user is recorded as current before the success notice goes out.
                setCurrentUser(userInfo);
                notifyLoginSuccess(userInfo);
            }
        });
    }

    @Override
    public void pay(final Activity activity, PayParams params) {
        View view = View.inflate(activity, ResourceHelper.Layout.dialogDebugPay, null);
        TextView tvMoney = view.findViewById(ResourceHelper.Id.tvMoney);
        // The price from params is formatted into the string resource, which takes it as its
        // format argument.
        tvMoney.setText(activity.getString(ResourceHelper.StringRes.youNeedToPaySomeCCoin, params.getPrice()));
        // The dialog cannot be cancelled with the back key or an outside tap, so it only closes
        // through one of the two buttons, and each button reports exactly one pay result.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.StringRes.debugModeRecharge)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.StringRes.dialogEnsure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notifyPaySuccess();
                    }
                })
                .setNegativeButton(ResourceHelper.StringRes.dialogCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notifyPayFailed(activity.getString(ResourceHelper.StringRes.payFailed));
                    }
                })
                .show();
    }

    @Override
    public void exit(Activity activity, GameInfo gameInfo, final IExitGameListener exitGameListener) {
        // The negative button has no listener: it only closes the dialog, and the exit listener is
        // not called.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.StringRes.exitGame)
                .setMessage(ResourceHelper.StringRes.ifSureToExitGame)
                .setPositiveButton(ResourceHelper.StringRes.dialogEnsure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is told first, so the game can react before the activities
                        // are finished and the process is killed.
                        exitGameListener.onSdkExit();
                        finishAllActivitys();
                        killProcess();
                    }
                })
                .setNegativeButton(ResourceHelper.StringRes.dialogCancel, null)
                .show();
    }
}
