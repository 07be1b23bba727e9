package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedex.track.config.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The host of the example game (README: the example): Robolectric stands in for the device,
 * StandInServer for the SDK's servers. Starts the game and runs its main thread until it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // the v1 tracker's servers, set before initialize
            SDKConfig.DGC_SERVER_URL = server.url();
            SDKConfig.CDN__CHECK_URL = server.url() + "sdk/action-sat-domain.dat";
            ActivityController<ExampleGame> game = Robolectric.buildActivity(ExampleGame.class).setup();
            long end = System.currentTimeMillis() + 30000;
            while (!game.get().isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            game.pause().stop().destroy();
            System.out.println(game.get().isFinishing() ? "game over" : "game stopped: no answer in 30 s");
            // the trackers' last reports go out after the game: the server stays until they are in
            int seen;
            do {
                seen = server.received().size();
                Thread.sleep(1000);
            } while (seen != server.received().size());
        } finally {
            server.stop();
        }
    }
}
