/*
 * Process-wide single holder for the payment callback that WebViewActivity invokes once it knows
 * the result.
 */
package com.norvinor.sdk;

import com.norvinor.sdk.httplister.PayListener;

/**
 * 保存WebViewActivity中支付的监听
 */
public class PayManager {

    private static PayManager instance;

    /**
     * Only one listener is kept; setting a new one replaces the previous one, and WebViewActivity
     * reads whatever is current when it reports.
     */
    private PayListener listener;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Set before starting WebViewActivity; null means results are not passed on.
     */
    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public PayListener getListener() {
        return listener;
    }
}
