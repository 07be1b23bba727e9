package com.calbedex.v2.vo;

/** Experience gained. The fields go on the wire in this order. */
public class PlayerExpVo {

    private int exp;
    private int afterExp;
    private int level;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getAfterExp() {
        return afterExp;
    }

    public void setAfterExp(int afterExp) {
        this.afterExp = afterExp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
