/*
 * Links an OAuth token exchange to the plugin's own loginListener. Success stores the token pair
 * and runs the account lookup with that listener. Failure goes straight to its onLoginError
 * without changing the session state.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.OAuthMachine.OAuthCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;

/**
 * token保存并加载
 */
final class TokenSaveAndLoadCallback implements OAuthCallback {
    TokenSaveAndLoadCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    final UserLoginPlugin plugin;

    @Override
    public final void onFailure(ResponseError responseError) {
        this.plugin.loginListener.onLoginError(responseError);
    }

    @Override
    public final void onSuccess2(String str, String str2) {
        this.plugin.saveToken(str, str2);
        // loginListener is read when the callback fires, not when it is built.
        this.plugin.getAccountInfo(this.plugin.loginListener, true, true);
    }
}
