/*
 * Callback for an HTTP request: status code and body, or an exception.
 */
package com.norvinor.sdk.httplister;

public interface HttpResultLister {
    void Success(int statusCode, String response);

    void Error(Exception e);
}
