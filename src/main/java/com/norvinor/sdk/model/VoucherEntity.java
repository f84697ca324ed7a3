/*
 * Holds one voucher's id, face value and minimum spend, all ints in fen, and renders the face
 * value as yuan text.
 */
package com.norvinor.sdk.model;

import java.util.Locale;

/**
 * 代金券，金额单位为分；Id为-1表示不使用代金券
 */
public class VoucherEntity {
    private int id;
    private int money;
    private int minPay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMinPay() {
        return minPay;
    }

    public void setMinPay(int minPay) {
        this.minPay = minPay;
    }

    // 单位为元，如"5.00"
    public String getVoucherMoneyString() {
        // Dividing by 100.0 keeps the fraction, and Locale.US keeps '.' as the separator; for
        // example, 1999 fen becomes "19.99".
        return String.format(Locale.US, "%.2f", money / 100.0);
    }
}
