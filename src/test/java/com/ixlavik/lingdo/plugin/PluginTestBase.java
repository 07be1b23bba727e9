package com.ixlavik.lingdo.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The session as IdsLingdo.initialize starts it, the plugins loaded from the asset, and the stand-in server. */
public abstract class PluginTestBase {

    protected StandInServer server;
    protected Activity activity;
    protected PluginManager manager;
    protected boolean loaded;

    /** A condition the main looper is run until. */
    protected interface Check {
        boolean done();
    }

    @Before
    public void startSession() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionConfig session = SessionConfig.init(activity);
        SdkConfig.initConfig(activity);
        session.put("consumer_key", "ck");
        session.put("consumer_secret", "cs");
        session.setActivity(activity);
        session.setContext(activity);
        session.commit();
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = PluginManager.getInstance(activity);
        loaded = manager.loadPlugins();
    }

    @After
    public void stopServer() {
        server.stop();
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
