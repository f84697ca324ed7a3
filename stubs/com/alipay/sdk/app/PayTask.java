// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not obtainable here). It never pays: payV2 answers
// "6001" (user cancelled) unless a test has called setNextResultStatus first; that status is used once, then reset.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the status the next payV2 call answers (e.g. "9000" = paid). */
    public static synchronized void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status)
                ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
