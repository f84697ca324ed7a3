/*
 * Two-step callback: onResponse stores the raw body, and fillResult later parses it into the given
 * result through the subclass's parseResponse, so fillResult must follow onResponse or it parses
 * null.
 */
package com.zenvoza.usdk.base;

import com.zenvoza.usdk.net.ResultCallback;

public abstract class BaseResponseHandler<T extends BaseResult> implements ResultCallback<T> {

    private String responseBody;

    @Override
    public void onResponse(String responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public void fillResult(T result) {
        parseResponse(result, responseBody);
    }

    protected abstract void parseResponse(T result, String responseBody);
}
