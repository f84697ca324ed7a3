package com.norvinor.sdk.presenter;

import base.common.util.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.net.HttpClient;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

    private Handler _handle;
    private AlertDialog accountListDialog;
    private AiwuSdkChildAdapter aiwuSdkChildAdapter;
    private List<ChildEntity> childList = new ArrayList<>();//子账号列表
    private Activity mContext;

    //账号选择弹窗
    private void showChildLoginDialog(final Activity activity, final LoginListener loginLister, List<ChildEntity> childList, String phoneNumber) {
        dismissLoadingView();
        if (null == accountListDialog || !accountListDialog.isShowing()) {
            accountListDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
            accountListDialog.show();
            accountListDialog.setCanceledOnTouchOutside(false);
            accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return true;
                }
            });
            Window window = accountListDialog.getWindow();
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View contentView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_account_dialog"), null);
            final View listHeader = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_list_head"), null);

            TextView logOutView = (TextView) contentView.findViewById(ResourceUtil.getViewId(mContext, "log_out"));
            logOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (accountListDialog.isShowing()) {
                        accountListDialog.cancel();
                    }
                    final boolean[] isCheck = {false};
                    NormalUtil.showCustomDialog(mContext, "温馨提示", "确定要退出当前账号吗?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCheck[0] = true;
                            ShareManager.setTokenTemp(mContext, "");
                            ShareManager.setNeedRemeber(mContext, false);
                            showMainLoginDialog(loginLister);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accountListDialog.show();
                        }
                    }, true, true, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            if (!isCheck[0]) {
                                accountListDialog.show();
                            }
                        }
                    });
                }
            });

            accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        ShareManager.setTokenTemp(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        if (accountListDialog.isShowing()) {
                            accountListDialog.cancel();
                        }
                        showMainLoginDialog(loginLister);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return true;
                }
            });

            //用户列表
            ListView userListView = (ListView) contentView.findViewById(ResourceUtil.getViewId(mContext, "child_userList"));

            aiwuSdkChildAdapter = new AiwuSdkChildAdapter(activity);
            aiwuSdkChildAdapter.setList(childList);

            //*********************************设置添加小号阴影*****************************************
            RelativeLayout addChildShadow = (RelativeLayout) listHeader.findViewById(ResourceUtil.getViewId(mContext, "addNewChildShadow"));
            int shadowColor = Color.parseColor(Constant.SHADOW_COLOR);
            ShadowUtil.setShadow(addChildShadow, 0, NormalUtil.dip2px(mContext, 5.0F), shadowColor, NormalUtil.dip2px(mContext, 5.0F), 0, 10);

            //************************添加小号**************************************************
            final ColorRelativeLayout addChild = (ColorRelativeLayout) listHeader.findViewById(ResourceUtil.getViewId(mContext, "addNewChild"));
            //设置添加小号的点击事件
            addChild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final View dialog = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
                    TextView dialog_title = (TextView) dialog.findViewById(ResourceUtil.getViewId(mContext, "dialog_title"));
                    RelativeLayout secondArea = (RelativeLayout) dialog.findViewById(ResourceUtil.getViewId(mContext, "second_area"));
                    RelativeLayout thirdArea = (RelativeLayout) dialog.findViewById(ResourceUtil.getViewId(mContext, "third_area"));
                    final EditText firstEditView = (EditText) dialog.findViewById(ResourceUtil.getViewId(mContext, "first_editview"));
                    TextView noticeTip = (TextView) dialog.findViewById(ResourceUtil.getViewId(mContext, "noticeTip"));
                    final LinearLayout button_area = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(mContext, "button_area"));
                    dialog_title.setText("添加小号");
                    firstEditView.requestFocus();
                    noticeTip.setVisibility(View.GONE);
                    firstEditView.setHint("添加小号名称");
                    firstEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                    secondArea.setVisibility(View.GONE);
                    thirdArea.setVisibility(View.GONE);

                    final AlertDialog addDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
                    ColorPressChangeButton confirmBtn = (ColorPressChangeButton) dialog.findViewById(ResourceUtil.getViewId(mContext, "btn_check"));
                    final View.OnClickListener mCheckListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Map<String, String> kv = new HashMap<>();
                            ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                            kv.put("Action", "AddSonAccount");
                            kv.put("TokenTemp", ShareManager.getTokenTemp(mContext));
                            kv.put("AccountName", firstEditView.getText().toString());
                            kv.put("Serial", NormalUtil.getUniquePsuedo());
                            kv.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                            kv.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");

                            String home_url = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(home_url)) {
                                HttpClient.getInstance().post(home_url + "Post.aspx", kv, new HttpResultLister() {

                                    @Override
                                    public void Error(Exception exception) {
                                        Message msg = new Message();
                                        msg.obj = "添加失败，请重新再试!";
                                        _handle.sendMessage(msg);
                                    }

                                    @Override
                                    public void Success(int code, String Msg) {
                                        try {
                                            if (code == 200) {
                                                JSONObject jo = new JSONObject(Msg);
                                                int msgCode = jo.getInt("Code");
                                                switch (msgCode) {
                                                    case 110: {
                                                        if (jo.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jo.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }

                                                        LoginPresenter.getInstance().LogoutForUserCenter();
                                                    }
                                                    break;
                                                    case 0: {
                                                        if (addDialog.isShowing()) {
                                                            addDialog.cancel();
                                                        }
                                                        if (jo.has("AccountId")) {
                                                            long id = jo.getLong("AccountId");
                                                            if (id > 0) {
                                                                if (addDialog.isShowing()) {
                                                                    addDialog.cancel();
                                                                }
                                                                ChildEntity ce = new ChildEntity();
                                                                ce.setAccountId(id);
                                                                ce.setAccountName(firstEditView.getText().toString());
                                                                childList.add(0, ce);
                                                                Message ms = new Message();
                                                                ms.what = 16;
                                                                ms.obj = childList;
                                                                _handle.sendMessage(ms);
                                                            }
                                                        }

                                                        if (jo.has("TokenTemp")) {
                                                            String tk = jo.getString("TokenTemp");
                                                            ShareManager.setTokenTemp(mContext, tk);
                                                        }
                                                    }
                                                    break;
                                                    default:
                                                        if (jo.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jo.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }
                                                        break;
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.obj = "添加失败，请重新再试";
                                                _handle.sendMessage(msg);
                                            }
                                        } catch (Exception ex) {
                                            Message msg = new Message();
                                            msg.obj = "添加失败，请重新再试";
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                });
                            }
                        }
                    };

                    List<EditText> inputList = new ArrayList<>();
                    inputList.add(firstEditView);
                    NormalUtil.setInputListener(mContext, button_area, inputList, confirmBtn, mCheckListener);

                    RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(ResourceUtil.getViewId(mContext, "btn_cancel"));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (addDialog != null && addDialog.isShowing()) {
                                addDialog.cancel();
                            }
                        }
                    });

                    addDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                    addDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            accountListDialog.show();
                        }
                    });
                    addDialog.show();
                    accountListDialog.dismiss();
                    addDialog.setCanceledOnTouchOutside(false);

                    Window window = addDialog.getWindow();
                    if (window != null) {
                        window.setContentView(dialog);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        //修改弹窗的默认padding
                        window.getDecorView().setPadding(10, 10, 10, 10);
                    }
                }
            });

            userListView.addHeaderView(listHeader);
            userListView.setAdapter(aiwuSdkChildAdapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != loginLister && position > 0) {
                        selectAccountLoginEvent(accountListDialog, childList, position, phoneNumber);
                    }
                }
            });
            if (null != window) {
                window.setContentView(contentView);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                //修改弹窗的默认padding
                window.getDecorView().setPadding(10, 10, 10, 10);
            }
        }
    }
}
