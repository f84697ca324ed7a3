package com.norvinor.sdk.model;

import java.util.Locale;

/**
 * A voucher (代金券); amounts in fen. Id -1 stands for "don't use a voucher".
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

    /** The voucher's amount in yuan, e.g. "5.00". */
    public String getVoucherMoneyString() {
        return String.format(Locale.US, "%.2f", money / 100.0);
    }
}
