/*
 * Receives a raw response body as text and can fill a typed result object.
 */
package com.zenvoza.usdk.net;

import com.zenvoza.usdk.base.BaseResult;

public interface ResultCallback<T extends BaseResult> {

    void onResponse(String responseBody);

    void fillResult(T result);
}
