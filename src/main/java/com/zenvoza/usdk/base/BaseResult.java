/*
 * Base result with a success flag, false until set, and a message; PayResponse and
 * TokenVerifyResponse extend it.
 */
package com.zenvoza.usdk.base;

public class BaseResult {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
