// Stand-in for the Baidu game SDK's activity statistics (outside code): they report the game's time
// in the foreground to Baidu, a service not rebuilt here, so these calls do nothing.
package com.baidu.gamesdk;

import android.app.Activity;

public final class ActivityAnalytics {

    public ActivityAnalytics(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
