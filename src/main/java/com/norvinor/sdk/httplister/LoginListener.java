/*
 * Login callback: success with code and JSON, a failure message, or an exception.
 */
package com.norvinor.sdk.httplister;

public interface LoginListener {
    void Success(int code, String json);

    void Failure(String msg);

    void Error(Exception e);
}
