/*
 * Drives the dlog plugin through its reflective invoke entry points and checks the rows it uploads
 * to the StandInServer under /dlog/. initDlog fakes the process importance through the
 * ActivityManager shadow, seeds the session ids, initialises the SDK and waits for the DeviceStart
 * row. rows and awaitRows scan every received body line by line while the main looper is run.
 * stopTracker sends onExit after each test, except when a test has already exited and cleared
 * dlog.
 */
package com.ixlavik.lingdo.dlog;

import static com.calbedex.TrackerTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.Plugin;
import com.ixlavik.lingdo.plugin.PluginTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The tracker's rows reach the stand-in through the test asset dlog/dlogconfig.txt. */
@RunWith(RobolectricTestRunner.class)
public class DlogPluginTest extends PluginTestBase {

    /**
     * Set by initDlog; stopTracker calls onExit only while it is non-null, so a test that exits by
     * itself sets it back to null.
     */
    private Plugin dlog;

    /** IdsLingdo's call; the session tracker starts with the app in the foreground or not. */
    private void initDlog(boolean inForeground) throws Exception {
        // Must come before initDlogSdk, because the session tracker reads the process importance
        // from the first poll on.
        foreground(inForeground);
        // These session ids are used when PlayerLogin gets empty ids, and the session tracker's
        // login and logout rows carry them.
        SessionConfig.getInstance().put("userid", "u1");
        SessionConfig.getInstance().put("openid", "o1");
        SessionConfig.getInstance().put("gameid", "g1");
        dlog = manager.getPlugin("dlog");
        dlog.invoke("initDlogSdk", new Class<?>[]{Context.class, String.class, String.class, String.class, String.class, String.class},
                new Object[]{activity.getApplicationContext(), "game1", "key1", "chan1", "dev1", "4.0"});
        // The tests count initialisation as done once the DeviceStart row has reached the server.
        awaitRows("DeviceStart", 1);
    }

    @After
    public void stopTracker() {
        if (dlog != null) {
            dlog.invoke("onExit", new Class<?>[0], new Object[0]);
        }
    }

    /**
     * Replaces the process list that ActivityManager reports with a single entry for this process,
     * either foreground or cached, which is how the tracker's poll sees the app leave and come
     * back.
     */
    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** The rows received so far that hold part. */
    private List<String> rows(String part) {
        List<String> found = new ArrayList<String>();
        for (StandInServer.Received r : server.received()) {
            // One body can hold several rows separated by newlines; only requests under /dlog/
            // count, so other traffic that holds the same text is ignored.
            for (String line : r.body.split("\n")) {
                if (r.path.startsWith("/dlog/") && line.contains(part)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /**
     * Once at least n matching rows have arrived, returns all of them, not just n; await fails
     * after 10 s.
     */
    private List<String> awaitRows(final String part, final int n) throws InterruptedException {
        await(new Check() {
            @Override
            public boolean done() {
                return rows(part).size() >= n;
            }
        });
        return rows(part);
    }

    private void call(String method, Class<?>[] types, Object... args) {
        dlog.invoke(method, types, args);
    }

    /** Waits for a row holding part. */
    private String awaitRow(String part) throws InterruptedException {
        return awaitRows(part, 1).get(0);
    }

    @Test
    public void theTrackingCallsReachTheTracker() throws Exception {
        initDlog(false);
        Class<?>[] ids = {String.class, String.class, String.class};
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("player_id", "u2");
        map.put("open_id", "o2");
        map.put("game_id", "g2");
        map.put("userProperty", "vip");
        // Three overloads of PlayerLogin are exercised: a map alone, three strings, and three
        // strings plus a map.
        call("PlayerLogin", new Class<?>[]{Map.class}, map);
        call("PlayerLogin", ids, "u3", "o3", "g3");
        // empty ids are taken from the session
        call("PlayerLogin", new Class<?>[]{String.class, String.class, String.class, Map.class}, "", "", "", new HashMap<Object, Object>());
        call("PlayerRegister", ids, "u4", "o4", "g4");
        call("PlayerLogout", ids, "u5", "o5", "g5");
        call("CustomEvent", ids, "ev", "param", "val");
        call("MutableFlow", new Class<?>[]{Map.class}, Collections.<String, Object>singletonMap("level", 3));
        // Each row is matched by its pipe-separated tail, so each assertion finds one call's row
        // whatever order the rows arrive in.
        assertTrue(awaitRow("|u2|o2|g2|vip").contains("PlayerLogin"));
        assertTrue(awaitRow("|u3|o3|g3").contains("PlayerLogin"));
        assertTrue(awaitRow("|u1|o1|g1").contains("PlayerLogin"));
        assertTrue(awaitRow("|u4|o4|g4").contains("PlayerRegister"));
        assertTrue(awaitRow("|u5|o5|g5").contains("PlayerLogout"));
        // The CustomEvent row is tagged CustomEventFlow and repeats the value, so it ends in
        // |ev|param|val|val.
        assertTrue(awaitRow("|ev|param|val|val").contains("CustomEventFlow"));
        // MutableFlow sends the map's toString as a whole line, so the one-entry map gives exactly
        // {level=3}.
        assertEquals("{level=3}", awaitRow("level"));
    }

    @Test
    public void theSessionTrackerReportsLeavingAndComingBackAndTheExit() throws Exception {
        // polled every 5 s; left after the first poll has seen the app in the foreground
        initDlog(true);
        // The tracker is read from DlogPlugin's static sessionTracker field so that the test can
        // wait on its loggedIn flag.
        final SessionStateTracker tracker = (SessionStateTracker) field(DlogPlugin.class, "sessionTracker").get(null);
        // Waiting for loggedIn makes sure a poll has seen the foreground state before the app is
        // sent to the background.
        await(new Check() {
            @Override
            public boolean done() {
                return tracker.loggedIn;
            }
        });
        // With the process now cached, the next poll reports a PlayerLogout with the session ids
        // u1, o1 and g1.
        foreground(false);
        assertTrue(awaitRow("PlayerLogout").endsWith("|u1|o1|g1"));
        // Counting the logins so far means the row at that index is the one sent on coming back to
        // the foreground.
        int logins = rows("PlayerLogin").size();
        foreground(true);
        assertTrue(awaitRows("PlayerLogin", logins + 1).get(logins).contains("|u1|o1|g1"));
        // Exiting while logged in reports a second logout, which is why two PlayerLogout rows are
        // awaited.
        dlog.invoke("onExit", new Class<?>[0], new Object[0]);
        awaitRows("PlayerLogout", 2);
        // stopped: a second stop would report a second logout, into the next test
        dlog = null;
    }
}
