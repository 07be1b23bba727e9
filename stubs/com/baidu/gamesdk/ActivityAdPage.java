// Stand-in for the Baidu game SDK's pause page (outside code): when the game comes back after a
// pause, the page would show an ad; this one has nothing to show, so it closes at once and tells
// its listener. Ads are not rebuilt here.
package com.baidu.gamesdk;

import android.app.Activity;

public final class ActivityAdPage {

    public interface Listener {
        void onClose();
    }

    private final Listener listener;
    private boolean paused;
    private boolean destroyed;

    public ActivityAdPage(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (paused && !destroyed) {
            paused = false;
            listener.onClose();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
