/*
 * Runnable that dismisses the LoginDialog's progress dialog when LoginDialog posts it through
 * JointManager.
 */
package com.ixlavik.lingdo.manager.login;

/**
 * 关闭登录等待进度对话框的代理.
 */
final class DismissDialogTask implements Runnable {
    private final LoginDialog owner;

    DismissDialogTask(final LoginDialog owner) {
        this.owner = owner;
    }
    // end method

    // ----------------------------------------

    @Override
    public void run() {
        // Any exception from dismiss is printed and dropped, so it does not escape the posted
        // task.
        try {
            owner.dialog.dismiss();
        } catch (Exception e) {
            // ignore.
            e.printStackTrace();

        }
    }
    // end method
}
// end class
