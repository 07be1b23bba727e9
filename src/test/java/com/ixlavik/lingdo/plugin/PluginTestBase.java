package com.ixlavik.lingdo.plugin;

import static com.calbedex.TrackerTest.field;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** The session as IdsLingdo.initialize starts it, the plugins loaded from the asset, and the stand-in server. */
public abstract class PluginTestBase {

    protected StandInServer server;
    protected Activity activity;
    protected PluginManager manager;
    protected boolean loaded;
    private Thread.UncaughtExceptionHandler crashHandler;

    /** A condition the main looper is run until. */
    protected interface Check {
        boolean done();
    }

    /** Keeps the first result a plugin call answers. */
    public static final class Result implements ResultCallback {
        public volatile PluginResult result;

        @Override
        public void onHandlePluginResult(PluginResult r) {
            if (result == null) {
                result = r;
            }
        }
    }

    /** Also keeps the default crash handler, which the trackers' init replaces. */
    @Before
    public void startSession() throws Exception {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionConfig session = SessionConfig.init(activity);
        SdkConfig.initConfig(activity);
        session.put("consumer_key", "ck");
        session.put("consumer_secret", "cs");
        session.setActivity(activity);
        session.setContext(activity);
        session.commit();
        field(PluginManager.class, "instance").set(null, null);
        manager = PluginManager.getInstance(activity);
        loaded = manager.loadPlugins();
    }

    @After
    public void stopServer() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /** Runs the main looper until check is done; fails after 10 s. */
    protected static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!check.done()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the call has answered; its first result. */
    protected static PluginResult await(final Result r) throws InterruptedException {
        await(new Check() {
            @Override
            public boolean done() {
                return r.result != null;
            }
        });
        return r.result;
    }

    /** Runs the main looper until the server has received a request on this path. */
    protected StandInServer.Received awaitRequest(final String path) throws InterruptedException {
        await(new Check() {
            @Override
            public boolean done() {
                try {
                    return server.await(path, 0) != null;
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return server.await(path, 0);
    }
}
