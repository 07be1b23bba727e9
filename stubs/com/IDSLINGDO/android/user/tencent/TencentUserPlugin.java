// Stand-in for the QQ sign-in SDK's plugin: the "qq" plugin (QQInterface) and the class the user plugin
// reaches by reflection. Its sign-in answers the path and platform of the device's user
// (standin.SocialSignIn); sharing is not stood in for. Not part of the SDK.
package com.IDSLINGDO.android.user.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.QQInterface;

import java.util.HashMap;
import java.util.Map;

import standin.SocialSignIn;

public class TencentUserPlugin extends SocialSignIn implements QQInterface {

    public TencentUserPlugin() {
        super("qq");
    }

    @Override
    public void login(Activity activity, String accessToken, ResultCallback callback) {
        SocialSignIn.signIn("qq", callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // not called by the SDK
    @Override
    public void getQQUserInfo(ResultCallback callback) {
    }

    @Override
    public boolean isQQAppInstall(Context context) {
        return false;
    }

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> params) {
    }

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> params, ResultCallback callback) {
    }

    @Override
    public void getSnsToken(Activity activity, String code, ResultCallback callback) {
    }
}
