/*
 * Runnable that LoginDialog posts through JointManager to show its progress dialog; it needs the
 * dialog field set, as LoginDialog's constructor does.
 */
package com.ixlavik.lingdo.manager.login;

/**
 * 显示登录等待进度对话框的代理.
 *
 */
final class ShowDialogTask implements Runnable {
    private final LoginDialog owner;

    ShowDialogTask(final LoginDialog owner) {
        this.owner = owner;
    }
    // end method

    // ----------------------------------------

    @Override
    public void run() {
        owner.dialog.show();
    }
    // end method

    // ----------------------------------------
}
// end class
