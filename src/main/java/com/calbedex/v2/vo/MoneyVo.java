package com.calbedex.v2.vo;

/** A change of a money balance. The fields go on the wire in this order. */
public class MoneyVo {

    private String moneyType;
    private int money;
    private int afterMoney;
    private String reason;

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getAfterMoney() {
        return afterMoney;
    }

    public void setAfterMoney(int afterMoney) {
        this.afterMoney = afterMoney;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
