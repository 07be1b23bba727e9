// Stand-in for the Baidu platform SDK's order (outside code): what BDGameSDK.pay charges.
package com.baidu.platformsdk;

/**
 * Stores each order field set through its setter; nothing here reads them back.
 */
public final class PayOrderInfo {

    String cooperatorOrderSerial;
    String productName;
    long totalPriceCent;
    int ratio;
    String cpUid;
    String extInfo;

    public void setCooperatorOrderSerial(String serial) {
        this.cooperatorOrderSerial = serial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
