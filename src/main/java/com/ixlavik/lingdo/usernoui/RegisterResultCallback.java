/*
 * Handles the reply to a registration request. On success it takes the token pair from a
 * RegisterInfo, stores it and starts an account lookup handled by RegisterAccountListener. On
 * failure it reports a registration-failed tracking event, then sends an ERROR with the error text
 * to the given result handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.usernoui.bean.RegisterInfo;
import com.ixlavik.lingdo.usernoui.bean.ReportEvents;

final class RegisterResultCallback implements ResponseCallback {
    RegisterResultCallback(UserLoginPlugin userLoginPlugin, ResultCallback resultHandler) {
        this.plugin = userLoginPlugin;
        this.resultHandler = resultHandler;
    }

    final ResultCallback resultHandler;
    final UserLoginPlugin plugin;

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws for any other reply type, so the registration reply must be parsed into
        // RegisterInfo.
        RegisterInfo registerInfo = (RegisterInfo) obj;
        String str = registerInfo.token_key;
        String str2 = registerInfo.token_secret;
        this.plugin.saveToken(str, str2);
        this.plugin.getAccountInfo(new RegisterAccountListener(this), true, true);
    }

    @Override
    public final void onFail(ResponseError errorCallback) {
        //加点统计
        CalbeDexAPI.onActionReportEvent(Integer.valueOf(ReportEvents.REGISTER_FAILED));
        this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, errorCallback.toString()));
    }
}
