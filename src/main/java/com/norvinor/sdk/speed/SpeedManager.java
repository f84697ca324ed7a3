/*
 * Keeps one shared instance, created on first request inside a synchronized getter so concurrent
 * first callers get the same object; init and show take their arguments and do nothing else.
 */
package com.norvinor.sdk.speed;

import android.app.Activity;

/**
 * 加速菜单：悬浮球和加速不在本代码中，保留LoginPresenter的调用
 */
public class SpeedManager {

    private static SpeedManager instance;

    private SpeedManager() {
    }

    public static synchronized SpeedManager getInstance() {
        if (instance == null) {
            instance = new SpeedManager();
        }
        return instance;
    }

    public void init(Activity activity, boolean gift, boolean voucher, boolean strategy, int speedUpType,
                     boolean isFloat, String voucherHint1, String voucherHint2) {
    }

    public void show() {
    }
}
