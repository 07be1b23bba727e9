package com.ixlavik.lingdo.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Shared by the lib tests: the stand-in server, a started session, and waiting for the main thread. */
abstract class LibTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    /** A new session with the game's keys; SdkConfig points at the stand-in (test asset setting). */
    static Application session() {
        Application app = RuntimeEnvironment.getApplication();
        SessionConfig.init(app);
        SessionConfig.getInstance().put("consumer_key", "ck");
        SessionConfig.getInstance().put("consumer_secret", "cs");
        SdkConfig.initConfig(app);
        return app;
    }

    /** Runs the main looper until the latch opens; fails after 10 s. */
    static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Keeps what a request answered, and on which thread. */
    static final class Callback implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object result;
        volatile ResponseError error;
        volatile Thread thread;

        @Override
        public void onSuccess(Object obj) {
            result = obj;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onFail(ResponseError e) {
            error = e;
            thread = Thread.currentThread();
            done.countDown();
        }
    }
}
