/*
 * Single callback for the result of a payment check: code and result text.
 */
package com.norvinor.sdk.httplister;

public interface PayResultCheckLister {
    void GetPayResult(int code, String result);
}
