/*
 * Plain bean for a login or registration result: account and password, the session token, a
 * separate accounts string, a real-name flag and a phone number.
 */
package com.norvinor.sdk.model;

/**
 * 登录、注册结果
 */
public class UserInfoEntity {
    private String account;
    private String password;
    private String token;
    private String accounts;
    /**
     * A primitive, so it reads false until set rather than null.
     */
    private boolean realName;
    private String phoneNum;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
