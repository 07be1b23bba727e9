/*
 * Closes the plugin's loading bar once an account lookup finishes, whatever the outcome. On
 * success it first records a tracking event with the flag false. Errors are not forwarded to any
 * result handler.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.usernoui.UserLoginPlugin.LoginCallback;
import com.ixlavik.lingdo.manager.bean.Account;

/**
 * 登录结束后关闭加载框
 */
final class LoadingBarAccountListener implements LoginCallback {

    final UserLoginPlugin plugin;

    @Override
    public void onLoginError(ResponseError responseError) {
        plugin.closeLoadingBar();
    }

    @Override
    public void onLoginSuccess(Account account) {
        // Tracking runs before the bar is closed.
        plugin.setTrackEvent(account, false);
        plugin.closeLoadingBar();
    }
    LoadingBarAccountListener(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }
}
