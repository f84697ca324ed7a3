package com.norvinor.sdk.speed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * meta-data aiwu.FloatBall != 1时代替悬浮球的小标签
 */
public class SpeedManager {

    private static SpeedManager instance;

    private Activity activity;
    private TextView speedView;

    private SpeedManager() {
    }

    public static synchronized SpeedManager getInstance() {
        if (instance == null) {
            instance = new SpeedManager();
        }
        return instance;
    }

    // 只记住activity，其余参数属于不在本代码中的菜单
    public void init(Activity activity, boolean gift, boolean voucher, boolean strategy, int speedUpType,
                     boolean isFloat, String voucherHint1, String voucherHint2) {
        this.activity = activity;
    }

    // 把标签加到activity的content（只加一次）
    public void show() {
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (speedView == null || speedView.getContext() != activity) {
            speedView = new TextView(activity);
            speedView.setText("加速");
            speedView.setTextColor(Color.WHITE);
            speedView.setBackgroundColor(Color.parseColor("#951872e6"));
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            speedView.setPadding(padding, padding / 2, padding, padding / 2);
        }
        if (speedView.getParent() == null) {
            content.addView(speedView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }
}
