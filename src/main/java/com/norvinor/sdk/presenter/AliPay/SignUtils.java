package com.norvinor.sdk.presenter.AliPay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 支付宝工具
 */
public class SignUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private SignUtils() {
    }

    public static boolean checkAliPayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
