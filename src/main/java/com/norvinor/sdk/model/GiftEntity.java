/*
 * Plain mutable holder for one gift package: game and gift ids, name, content, required amount,
 * date strings, instructions, code and two counts. It does no work itself; getters return whatever
 * was last stored.
 */
package com.norvinor.sdk.model;

/**
 * 礼包，金额单位为分
 */
public class GiftEntity {
    private int gameId;
    private int giftId;
    private String name;
    private String vContent;
    /**
     * In fen, like the other money values here.
     */
    private int needMoney;
    /**
     * Dates are kept as plain strings; no parsing happens in this class.
     */
    private String validDate;
    private String payStartDate;
    private String payEndDate;
    private String manuals;
    private String giftCode;
    private int surplus;
    private int total;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getvContent() {
        return vContent;
    }

    public void setvContent(String vContent) {
        this.vContent = vContent;
    }

    public int getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(int needMoney) {
        this.needMoney = needMoney;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * payStartDate, payEndDate and manuals have getters but no setters, so they read as null
     * unless assigned inside this class.
     */
    public String getPayStartDate() {
        return payStartDate;
    }

    public String getPayEndDate() {
        return payEndDate;
    }

    public String getManuals() {
        return manuals;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
