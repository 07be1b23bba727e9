// Stand-in for the outside player-record SDK's record (see PSDK.java).
package com.idreamsky.psdk;

public final class PlayerRecord {
    public String p;
    public String m;

    @Override
    public String toString() {
        return "PlayerRecord{p=" + p + ", m=" + m + "}";
    }
}
