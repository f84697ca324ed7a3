/*
 * Wraps a title-less Dialog whose content is the given View. A caller gets it from create(), may
 * set focusability, width and a dismiss listener, then calls show(). The width is applied to the
 * window only inside show(), so setWidth must come before it.
 */
package com.norvinor.sdk.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.View;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 以Dialog显示的弹窗（支付框的代金券列表）
 */
public class PopupLayout {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final Dialog dialog;
    /**
     * Stays WRAP_CONTENT until setWidth replaces it with a pixel count.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    private PopupLayout(Activity activity, View content) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public static PopupLayout create(Activity activity, View content) {
        return new PopupLayout(activity, content);
    }

    // 不可聚焦时按键交给下层窗口
    public void setFocusable(boolean focusable) {
        if (focusable) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // inDp时单位为dp，否则为px
    public void setWidth(int width, boolean inDp) {
        // For example, 300 at density 2 with inDp true stores 600 px.
        this.width = inDp ? NormalUtil.dip2px(activity, width) : width;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A null listener is accepted and dismissal then does nothing extra; calling this
                // again replaces the earlier listener.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
        // Set after show() on the window now displayed; the height always wraps its content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
