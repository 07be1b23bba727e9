/*
 * Plain bean for one round's id, battle type, result and duration, with no checks in its setters;
 * an unset int reads as 0 and an unset String as null.
 */
package com.calbedex.v2.vo;

/** One round or match. The fields go on the wire in this order. */
public class RoundVo {

    /**
     * Reordering these four fields changes the layout of the row on the wire.
     */
    private String roundId;
    private String battleType;
    private int result;
    private int duration;

    public String getRoundId() {
        return roundId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public String getBattleType() {
        return battleType;
    }

    public void setBattleType(String battleType) {
        this.battleType = battleType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
