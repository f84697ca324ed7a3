package com.norvinor.sdk.presenter.AliPay;

import java.util.Map;

/**
 * Result map of the Alipay SDK's PayTask.payV2 (keys resultStatus, result, memo).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /** "9000" = paid; 8000 processing, 4000 failed, 5000 repeated, 6001 cancelled, 6002 network error, 6004 unknown. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
