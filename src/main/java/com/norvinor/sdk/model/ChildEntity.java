/*
 * Plain mutable holder for one sub-account: a numeric id, a name and a boolean flag;
 * AiwuSdkChildAdapter shows only the name.
 */
package com.norvinor.sdk.model;

/**
 * 小号
 */
public class ChildEntity {
    private long accountId;
    private String accountName;
    private boolean fromThird;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isFromThird() {
        return fromThird;
    }

    public void setFromThird(boolean fromThird) {
        this.fromThird = fromThird;
    }
}
