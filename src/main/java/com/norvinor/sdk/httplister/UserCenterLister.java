/*
 * Callbacks to refresh nickname, account, real-name status and bound mobile number.
 */
package com.norvinor.sdk.httplister;

public interface UserCenterLister {
    void RefreshNickName(String nickName);

    void RefreshUserAccount(String userAccount);

    void RefreshRealName();

    void RefreshBindMobile(String mobile);
}
