// Stand-in for the WeChat sign-in SDK's plugin: the "weixin" plugin (WeixinInterface) and the class the
// user plugin reaches by reflection. Its sign-in answers the path and platform of the device's user
// (standin.SocialSignIn); sharing is not stood in for. Not part of the SDK.
package com.IDSLINGDO.android.weixin;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.WeixinInterface;

import java.util.HashMap;
import java.util.Map;

import standin.SocialSignIn;

public class WeixinPlugin extends SocialSignIn implements WeixinInterface {

    public WeixinPlugin() {
        super("weixin");
    }

    @Override
    public void login(Activity activity, String accessToken, ResultCallback callback) {
        SocialSignIn.signIn("weixin", callback);
    }

    // not called by the SDK
    @Override
    public void getWeixinShareCount(ResultCallback callback) {
    }

    @Override
    public void getWeixinLoginAccessToken(ResultCallback callback) {
    }

    @Override
    public boolean isWeixinTimelineSupported() {
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public void sendWXRedPackageMessage(int cost, int redPKType, ResultCallback callback) {
    }

    @Override
    public void getWXUserInfo(ResultCallback callback) {
    }

    @Override
    public void sendWeixinMessage(int msgType, Map<String, Object> extras, ResultCallback callback) {
    }

    @Override
    public void sendWeixinMessage(int shareType, String desc, Map<String, Object> params, ResultCallback callback) {
    }

    @Override
    public void sendWeixinMessage(HashMap<String, Object> params, ResultCallback callback) {
    }

    @Override
    public void sendWeixinMessage(ResultCallback callback) {
    }
}
