// Stand-in for the outside player-record SDK's callback (see PSDK.java).
package com.idreamsky.psdk;

public interface PSDKCallback {
    void finish(PlayerRecord record);
}
