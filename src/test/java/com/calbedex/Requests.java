package com.calbedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The trackers' tests: requests the stand-in received since a mark, waited for while the main looper runs. */
public final class Requests {

    private Requests() {
    }

    public static List<StandInServer.Received> since(StandInServer server, int mark, String part) {
        List<StandInServer.Received> all = server.received();
        List<StandInServer.Received> got = new ArrayList<StandInServer.Received>();
        for (StandInServer.Received r : all.subList(mark, all.size())) {
            if (r.path.contains(part)) {
                got.add(r);
            }
        }
        return got;
    }

    /** The n-th request (from 1) whose path holds part; fails after 10 s. */
    public static StandInServer.Received await(StandInServer server, int mark, String part, int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<StandInServer.Received> got = since(server, mark, part);
            if (got.size() >= n) {
                return got.get(n - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request " + n + " to " + part);
    }
}
