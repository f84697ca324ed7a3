package com.norvinor.sdk.presenter;

/**
 * Version segment of the AiWu API path (the server address itself is read in Constant.HomeUrl).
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

    /** Last path segment of Constant.HomeUrl, e.g. http://host/v1/ */
    public String getVersionName() {
        return "v1";
    }
}
