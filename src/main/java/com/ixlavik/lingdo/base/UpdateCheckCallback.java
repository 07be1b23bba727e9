/*
 * Handles the update-check reply. A success records the current time under
 * "last_check_update_time" in the "IdsLingdo" preferences, then passes the UpdateInfo to the
 * listener; UpdateChecker.shouldUpdate reads that time to space out checks. A failure only
 * forwards the error.
 */
package com.ixlavik.lingdo.base;

import android.content.SharedPreferences;

import com.ixlavik.lingdo.base.bean.UpdateInfo;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;

/*
 * UpdateCheckCallback
 *
 * 更新检测回调函数
 *
 */
final class UpdateCheckCallback implements ResponseCallback {
    final UpdateChecker checker;

    final UpdateChecker.UpdateListener listener;

    UpdateCheckCallback(UpdateChecker updateChecker, UpdateChecker.UpdateListener updateListener) {
        checker = updateChecker;
        listener = updateListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        SharedPreferences.Editor edit = checker.plugin.getApplicationContext().getSharedPreferences("IdsLingdo", 0).edit();
        edit.putLong("last_check_update_time", System.currentTimeMillis());
        // commit() writes synchronously, so the timestamp is saved before the listener receives
        // the info.
        edit.commit();
        // A null listener is allowed; the timestamp is still saved.
        if (listener != null) {
            listener.onUpdateInfo((UpdateInfo) obj);
        }
    }

    @Override
    public final void onFail(ResponseError responseError) {
        if (listener != null) {
            listener.onError(responseError);
        }
    }
}
