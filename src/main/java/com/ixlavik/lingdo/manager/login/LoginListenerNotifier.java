/*
 * Runnable posted by LoginController.notifyLoginListeners that tells one OnLoginListener plugin
 * the user has logged in. It passes the activity SessionConfig holds, not the controller's.
 */
package com.ixlavik.lingdo.manager.login;

import android.util.Log;

import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;
import com.ixlavik.lingdo.plugin.interfaces.PluginInterface;

final class LoginListenerNotifier implements Runnable {
    private final LoginController controller;
    private final PluginInterface listener;

    LoginListenerNotifier(final LoginController controller, final PluginInterface listener) {
        super();

        this.controller = controller;
        this.listener = listener;
    }
    // end method

    // ----------------------------------------

    @Override
    public void run() {
        // The cast below holds because notifyLoginListeners posts only targets that passed an
        // instanceof OnLoginListener check.
        Log.d("LoginChoose", listener.getClass().getSimpleName());
        ((OnLoginListener) listener).onUserLoggedIn(SessionConfig.getInstance().getActivity());
    }
    // end method
}
// end class
