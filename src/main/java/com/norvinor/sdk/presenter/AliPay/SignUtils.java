/*
 * Checks whether the Alipay app is installed by asking NormalUtil for its package's versionCode
 * and testing for a value above 0.
 */
package com.norvinor.sdk.presenter.AliPay;

import android.content.Context;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 支付宝工具
 */
public class SignUtils {

    private SignUtils() {
    }

    public static boolean checkAliPayInstalled(Context context) {
        return NormalUtil.isAppInstalled(context, "com.eg.android.AlipayGphone") > 0;
    }
}
