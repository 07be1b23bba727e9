package com.calbedex.v2.vo;

/** A social action towards another player. The fields go on the wire in this order. */
public class SnsVo {

    private String snsType;
    private String targetUid;

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }
}
