/*
 * Lazily created singleton that returns a fixed API version segment. getInstance is synchronized
 * so that concurrent first calls get the same instance.
 */
package com.norvinor.sdk.presenter;

/**
 * 接口路径中的版本（服务器地址在Constant.HomeUrl中读取）
 */
public class ServerAddressPresenter {

    private static ServerAddressPresenter instance;

    private ServerAddressPresenter() {
    }

    public static synchronized ServerAddressPresenter getInstance() {
        if (instance == null) {
            instance = new ServerAddressPresenter();
        }
        return instance;
    }

    // Constant.HomeUrl的最后一段，如http://host/v1/
    public String getVersionName() {
        return "v1";
    }
}
