/*
 * Runnable posted through JointManager by LoginController.postErrorCode; it hands the app's
 * callback an ERROR PluginResult carrying one of the CODE_ constants.
 */
package com.ixlavik.lingdo.manager.login;

import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;

final class ErrorResultTask implements Runnable {
    private final LoginController controller;
    private final int code;

    ErrorResultTask(final LoginController controller, final int code) {
        this.controller = controller;
        this.code = code;
    }
    // end method

    // ----------------------------------------

    @Override
    public void run() {
        // Only startLogin or loginWithoutExtra set the app callback; without one, the error is
        // dropped.
        if(controller.pluginCallback != null) {
            controller.pluginCallback.onHandlePluginResult(new PluginResult(Status.ERROR, code));
        }
    }
}
