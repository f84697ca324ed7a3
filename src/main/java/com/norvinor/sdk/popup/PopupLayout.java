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
 * Popup holding a content view (the voucher list of the pay dialog), shown as a Dialog.
 */
public class PopupLayout {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final Dialog dialog;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    private PopupLayout(Activity activity, View content) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public static PopupLayout create(Activity activity, View content) {
        return new PopupLayout(activity, content);
    }

    /** A popup that is not focusable leaves key input to the window below. */
    public void setFocusable(boolean focusable) {
        if (focusable) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** Width in px, or in dp when inDp. */
    public void setWidth(int width, boolean inDp) {
        this.width = inDp ? NormalUtil.dip2px(activity, width) : width;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
