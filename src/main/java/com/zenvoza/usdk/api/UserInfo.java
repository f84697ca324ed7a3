/*
 * Immutable pair of user id and token; the constructor's uniqueKey argument becomes the value
 * getUserId returns.
 */
package com.zenvoza.usdk.api;

public class UserInfo {

    private final String userId;
    private final String token;

    public UserInfo(String uniqueKey, String token) {
        this.userId = uniqueKey;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
