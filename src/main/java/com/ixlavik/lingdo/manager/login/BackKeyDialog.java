/*
 * Progress dialog that consumes the back key, so the user cannot close the login wait dialog with
 * back; every other key goes to ProgressDialog as usual.
 */
package com.ixlavik.lingdo.manager.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 拦截返回键的{@link android.app.ProgressDialog}。
 *
 */
final class BackKeyDialog extends ProgressDialog {
    private final LoginDialog owner;

    BackKeyDialog(final LoginDialog owner, final Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back press as handled, which keeps the dialog on screen.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    // end method
}
// end class
