// Stand-in for the outside player-record SDK that the base plugin opens after login (not shipped
// with this SDK): it hands back a record made from the user id it was given.
package com.idreamsky.psdk;

import android.app.Activity;

public final class PSDK {

    private PSDK() {
    }

    /** Calls back finish with the record of this user: p is the user id, m is not known here. */
    public static void open(Activity activity, String userId, PSDKCallback callback) {
        PlayerRecord record = new PlayerRecord();
        record.p = userId;
        callback.finish(record);
    }
}
