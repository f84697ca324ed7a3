/*
 * Keeps only the resultStatus value from a raw result map; a null map leaves the status null, and
 * other keys are ignored.
 */
package com.norvinor.sdk.presenter.AliPay;

import java.util.Map;

/**
 * 支付宝PayTask.payV2的结果（resultStatus）
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    // 9000成功，8000处理中，4000失败，5000重复请求，6001取消，6002网络错误，6004结果未知
    public String getResultStatus() {
        return resultStatus;
    }
}
