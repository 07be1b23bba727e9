package com.calbedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedex.track.CalbeDexAPI;
import com.calbedex.track.config.SDKConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.StandInServer;

/**
 * The trackers' tests: the stand-in for the class, and the requests it received since each test began.
 * Its static helpers reset the v1 tracker for the other tests that start it too.
 */
public abstract class TrackerTest {

    protected static StandInServer server;
    private int mark;
    private Thread.UncaughtExceptionHandler crashHandler;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Also keeps the default crash handler, which the trackers' initApi replaces. */
    @Before
    public void markRequests() {
        mark = server.received().size();
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    protected List<StandInServer.Received> since(String part) {
        List<StandInServer.Received> all = server.received();
        List<StandInServer.Received> got = new ArrayList<StandInServer.Received>();
        for (StandInServer.Received r : all.subList(mark, all.size())) {
            if (r.path.contains(part)) {
                got.add(r);
            }
        }
        return got;
    }

    /** The n-th request (from 1) whose path holds part, waited for while the main looper runs; fails after 10 s. */
    protected StandInServer.Received await(String part, int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<StandInServer.Received> got = since(part);
            if (got.size() >= n) {
                return got.get(n - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no request " + n + " to " + part);
    }

    /** A new v1 tracker (its singleton and recorder are static), pointed at the stand-in; initApi starts it. */
    public static void newTracker(StandInServer server) throws Exception {
        Constructor<CalbeDexAPI> ctor = CalbeDexAPI.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        field(CalbeDexAPI.class, "INSTANCE").set(null, ctor.newInstance());
        field(Class.forName("com.calbedex.track.LastBriskInfoRecorder"), "instance").set(null, null);
        SDKConfig.DGC_SERVER_URL = server.url();
        SDKConfig.CDN__CHECK_URL = server.url() + "sdk/action-sat-domain.dat";
    }

    /** Removes the exit hook that the v1 tracker's initApi registers, once per process. */
    public static void removeExitHook() throws Exception {
        Runtime.getRuntime().removeShutdownHook((Thread) field(CalbeDexAPI.class, "onExitThread").get(null));
    }

    /** A map of the keys and values given in turn. */
    public static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
