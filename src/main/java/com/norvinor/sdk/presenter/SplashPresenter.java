/*
 * Shows and removes a full-size loading overlay inflated from the aiwu_sdk_splash_view layout.
 * initSplash only stores a host view, and the parent is picked each time the overlay is shown: the
 * host's root view if it is a FrameLayout, otherwise the activity's content view. hiddenLoading
 * posts each show or hide to the UI thread. One inflated view is reused across calls, so repeated
 * shows never attach it twice while it is attached.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvinor.sdk.util.res.ResourceUtil;

/**
 * 加载遮罩（aiwu_sdk_splash_view），盖在host所在窗口上
 */
public class SplashPresenter {

    /**
     * Used for the UI thread, the layout inflater and the content-view fallback.
     */
    private final Activity activity;
    private View host;
    private View loadingView;

    public SplashPresenter(Activity activity) {
        this.activity = activity;
    }

    // 所在窗口的任一view，显示时再找窗口
    public void initSplash(View host) {
        this.host = host;
    }

    // false显示，true隐藏，可在任意线程调用
    public void hiddenLoading(final boolean hidden) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hidden) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    private void show() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(activity)
                    .inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_splash_view"), null);
        }
        // A view can have only one parent, and addView would throw for an overlay that is already
        // attached, so a second show returns here.
        if (loadingView.getParent() != null) {
            return;
        }
        View root = host != null ? host.getRootView() : null;
        ViewGroup parent = root instanceof FrameLayout
                ? (ViewGroup) root
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent != null) {
            parent.addView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void hide() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }
}
