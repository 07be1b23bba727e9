package com.calbedex.v2.vo;

/** Player ids of the register, login, logout and enter-completed rows, in wire order; userProperty goes on the login row only. */
public class RequestVo {

    private String vUsersid;
    private String vOpenId;
    private String vGameId;
    private String userProperty;

    public String getvUsersid() {
        return vUsersid;
    }

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public String getvOpenId() {
        return vOpenId;
    }

    public void setvOpenId(String vOpenId) {
        this.vOpenId = vOpenId;
    }

    public String getvGameId() {
        return vGameId;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }

    public String getUserProperty() {
        return userProperty;
    }

    public void setUserProperty(String userProperty) {
        this.userProperty = userProperty;
    }
}
