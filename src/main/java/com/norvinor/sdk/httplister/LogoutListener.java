/*
 * Logout callback: success with code and message, failure message, or exception.
 */
package com.norvinor.sdk.httplister;

public interface LogoutListener {
    void Success(int code, String msg);

    void Failure(String msg);

    void Error(Exception e);
}
