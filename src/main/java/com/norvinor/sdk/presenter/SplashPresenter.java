package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvinor.sdk.util.res.ResourceUtil;

/**
 * Loading overlay (layout aiwu_sdk_splash_view) laid over the window that holds the given view.
 */
public class SplashPresenter {

    private final Activity activity;
    private View host;
    private View loadingView;

    public SplashPresenter(Activity activity) {
        this.activity = activity;
    }

    /** Any view of the window to cover; the window is looked up when the overlay is shown. */
    public void initSplash(View host) {
        this.host = host;
    }

    /** false shows the overlay, true hides it. May be called from any thread. */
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
