/*
 * Drives the SDK's static public API end to end under Robolectric against a local HTTP server that
 * records every request by path, so a test can wait for a request and read its parameters, body
 * and headers. setUp points the tracker URLs at this test's server, builds a signed activity and
 * clears static state that would otherwise carry over from an earlier test; tearDown undoes the
 * process-wide hooks, handlers and flags. Tests read outcomes from three places: callbacks
 * appended to the shared heard list, requests the server received, and ShadowLog messages. Work
 * posted to the API thread or the main looper only runs once a test calls flush, next or until, so
 * every assertion on an answer follows one of them.
 */
package com.ixlavik.lingdo.api;

import static com.calbedex.TrackerTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.calbedex.TrackerTest;
import com.calbedex.track.config.SDKConfig;
import com.ixlavik.lingdo.channel.BaiduSdk;
import com.ixlavik.lingdo.common.bean.UserInfo;
import com.ixlavik.lingdo.dlog.DlogPlugin;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.LingdoConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.FuncManager;
import com.ixlavik.lingdo.manager.JointManager;
import com.ixlavik.lingdo.plugin.PluginManager;
import com.zennenex.plugin.download.ServiceLocator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The public API against the Baidu channel stand-in and the stand-in server. IdsLingdo's state is
 * static, so each test loads the plugins afresh and initializes again, after resetting the init
 * flag where it needs the calls made before init.
 */
@RunWith(RobolectricTestRunner.class)
public class IdsLingdoTest {

    /**
     * Started in setUp and stopped in tearDown, so the recorded requests hold only what was sent
     * while this test ran.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * Saved before any initialize runs, so tearDown can restore the process-wide handler that the
     * trackers replace.
     */
    private Thread.UncaughtExceptionHandler crashHandler;
    /**
     * Synchronized because callbacks can arrive on the API thread as well as the main looper;
     * next() removes entries from the front, so heard keeps the order in which callbacks fired.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // These config fields are static, so each test must point them at its own server's port
        // before initialize reads them.
        SDKConfig.DGC_SERVER_URL = server.url();
        SDKConfig.CDN__CHECK_URL = server.url() + "sdk/action-sat-domain.dat";
        // the trackers' init replaces the crash handler
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for the float view lookups.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a package as installed: signed
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b")};
        // the plugins load again, on this test's application
        field(PluginManager.class, "instance").set(null, null);
        // an earlier test's charge is no repeated tap, and its float view was in another process
        field(JointManager.class, "lastPayTime").set(JointManager.getInstance(), 0L);
        field(BaiduSdk.class, "floatViewShown").set(null, false);
    }

    @After
    public void tearDown() throws Exception {
        // the v1 tracker's init registers this exit hook, once per process
        TrackerTest.removeExitHook();
        stopSessionTracker();
        // Restored after the trackers are stopped, so a handler installed during this test does
        // not stay for later ones.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // The paid switch is static on the channel SDK; clearing it keeps a paid charge from
        // turning the next test's unpaid charge into a success.
        BDGameSDK.setPaidForTest(false);
        server.stop();
    }

    /** Stops, once, the dlog session tracker that each initialize starts, so that none reports into later tests. */
    private static void stopSessionTracker() throws Exception {
        DlogPlugin.onExit();
        // Clearing the static field after onExit means the next initialize finds no session
        // tracker still running.
        field(DlogPlugin.class, "sessionTracker").set(null, null);
    }

    /** Initializes the SDK on this test's activity: "ok", or "error " and the error. */
    private String init(IdsLingdo.Settings settings) throws Exception {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final local; it stays "none" if neither callback fires before initialize returns.
        final String[] answer = {"none"};
        IdsLingdo.setInitListener(new IdsLingdo.InitListener() {
            public void onSuccess() {
                answer[0] = "ok";
            }

            public void onError(String error) {
                answer[0] = "error " + error;
            }
        });
        // Stops the tracker from any earlier initialize first, so a test that initializes twice
        // does not leave two trackers reporting.
        stopSessionTracker();
        IdsLingdo.initialize(activity, settings);
        // Read right after initialize returns, so this works only because initialize answers the
        // listener on the calling thread; an answer posted for later would show as "none".
        return answer[0];
    }

    private String init() throws Exception {
        return init(new IdsLingdo.Settings("ck", "cs"));
    }

    /** A callback that notes its name in heard. */
    private IdsLingdo.OnCallBack note(final String name) {
        return new IdsLingdo.OnCallBack() {
            public void onComplete() {
                heard.add(name);
            }
        };
    }

    /** Runs what the API thread and then the main thread hold. */
    private static void flush() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch's runnable queues behind everything already posted to the API handler, so the
        // countdown proves that earlier work has run; idling the main looper afterwards runs
        // whatever that work posted to the main thread.
        IdsLingdo.sApiHandler.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails the test if the API thread has not reached the latch within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The methods PluginApi looked for on the channel plugin and did not find. */
    private static Set<String> notFound() {
        Set<String> names = new HashSet<String>();
        for (String message : logs("PluginApi")) {
            // For example, the message "onBackPressed is not found." yields "onBackPressed"; the
            // set keeps one entry when the same method is looked up more than once.
            if (message.endsWith(" is not found.")) {
                names.add(message.substring(0, message.length() - " is not found.".length()));
            }
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    @Test
    public void initializeStartsChannelTrackersPushAndBase() throws Exception {
        // a v1 tracker not yet started in this process
        TrackerTest.newTracker(server);
        assertEquals("ok", init());
        assertTrue(IdsLingdo.sHasInitializingDone);
        // Each await waits up to 5 s and yields null on a timeout, which is what the assertNotNull
        // checks catch.
        assertNotNull("v1 tracker", server.await("/s/ua_e", 5000));
        awaitSent("/dlog/", "DeviceStart");
        // push started on this test's application (the locator is static)
        assertSame("push", RuntimeEnvironment.getApplication(), ServiceLocator.getInstance(null).getContext());
        assertNotNull("base plugin's update check", server.await("/version/checkupdate", 5000));
        // The consumer key given in Settings is what reaches the server as appkey.
        assertEquals("ck", server.await("/app/init", 5000).params.get("appkey"));
        assertNotNull(server.await("/account/channel_access", 5000));
    }

    @Test
    public void missingChannelKeyEndsInOnError() throws Exception {
        IdsLingdo.Settings settings = new IdsLingdo.Settings("ck", "cs");
        // With the channel key empty, the listener's onError fires with "Error", so init returns
        // "error Error".
        settings.getParams().put("BAIDU_APP_KEY", "");
        assertEquals("error Error", init(settings));
    }

    @Test
    public void lifecycleSentBeforeInitIsReplayedAfterIt() throws Exception {
        // Clearing the static flag makes the lifecycle calls below take the before-init path,
        // which holds them for replay instead of passing them to the channel.
        IdsLingdo.sHasInitializingDone = false;
        // the channel's pause page closes, and tells this handler, when the game resumes after a pause
        IdsLingdo.setGamePauseHandler(activity, note("pause page"));
        IdsLingdo.onCreate(activity, null);
        IdsLingdo.onStart(activity);
        IdsLingdo.onResume(activity);
        IdsLingdo.onPause(activity);
        IdsLingdo.onResume(activity);
        // Nothing has reached the channel yet, so the pause handler has not fired.
        assertTrue(heard.isEmpty());

        assertEquals("ok", init());
        // Exactly one entry: the replayed pause followed by a resume fires the handler once,
        // although onResume was called twice.
        assertEquals(Arrays.asList("pause page"), heard);
        // containsAll rather than equals, because other messages under the same tag can come
        // between the replayed events.
        assertTrue(logs("IdsLingdo").containsAll(Arrays.asList("xxx oncreate", "xxx onstart", "xxx onresume", "xxx onpause")));
    }

    @Test
    public void lifecycleAfterInitReachesTheChannel() throws Exception {
        assertEquals("ok", init());
        IdsLingdo.setGamePauseHandler(activity, note("pause page"));
        // A stop, restart and resume also count as resuming after a pause, so the handler fires
        // here with no onPause call.
        IdsLingdo.onStop(activity);
        IdsLingdo.onRestart(activity);
        IdsLingdo.onResume(activity);
        assertEquals(Arrays.asList("pause page"), heard);

        // Nothing below is asserted directly; these calls matter through the lookups that
        // notFound() collects at the end.
        IdsLingdo.onSaveInstanceState(activity, new Bundle());
        IdsLingdo.onBackPressed(activity);
        IdsLingdo.onNewIntent(new Intent());
        IdsLingdo.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent());
        IdsLingdo.onRequestPermissionsResult(1, new String[]{"android.permission.INTERNET"}, new int[]{0});
        IdsLingdo.onApplicationCreate(RuntimeEnvironment.getApplication());
        IdsLingdo.releaseSdkResource(activity);
        // after onDestroy the channel's pause page is gone
        IdsLingdo.onDestroy(activity);
        IdsLingdo.onPause(activity);
        IdsLingdo.onResume(activity);
        assertEquals(Arrays.asList("pause page"), heard);
        // the channel lacks only these two; dlog takes onResume, onPause and onExit
        assertEquals(set("onBackPressed", "onRequestPermissionsResult"), notFound());
        // The list's text doubles as the failure message, so a failing run shows what dlog logged.
        assertFalse(logs("DlogPlugin").toString(), logs("DlogPlugin").toString().contains("failed"));
    }

    @Test
    public void logoutExitAndDashboardAnswerTheGame() throws Exception {
        assertEquals("ok", init());
        IdsLingdo.setLoginListener(loginListener);
        IdsLingdo.setExitNotify(new IdsLingdo.OnGameExitCallBack() {
            public void onNoConfirmDialogExit() {
                heard.add("exit without dialog");
            }

            public void onGameExit() {
                heard.add("exit");
            }
        });
        // No flush comes before the assertion, so these three answers arrive on this thread and in
        // call order: logout reaches onLogout, and exit reaches onGameExit rather than the
        // no-dialog path.
        IdsLingdo.logout(activity);
        IdsLingdo.exit(activity);
        IdsLingdo.showDashboard(activity, note("dashboard"));
        assertEquals(Arrays.asList("logout", "exit", "dashboard"), heard);
    }

    @Test
    public void floatViewShowsAfterTheChannelLoginAndCloses() throws Exception {
        assertEquals("ok", init());
        IdsLingdo.showFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper first lets any posted view addition run, so a null here means nothing
        // was added.
        assertNull("no float view before login", floatView(activity));

        // logged in to the end: a login still under way when the server stops would toast into the next test
        IdsLingdo.setLoginListener(loginListener);
        IdsLingdo.login(activity);
        // next waits up to 8 s for the full login; latestLogin then works out the prefix the game
        // should have heard.
        String user = next(8000);
        assertTrue(user, user.startsWith(latestLogin()));
        IdsLingdo.showFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(floatView(activity));
        IdsLingdo.dismissFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView(activity));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        IdsLingdo.setCurrentActivity(other);
        // setCurrentActivity is applied on the API thread, so SessionConfig only reports the new
        // activity after flush.
        flush();
        assertSame(other, SessionConfig.getInstance().getActivity());
    }

    private static Object floatView(Activity activity) {
        // The channel SDK adds its float view to the decor view under this tag.
        return activity.getWindow().getDecorView().findViewWithTag("bdgamesdk_float_view");
    }

    @Test
    public void channelFacingCallsAnswerAsTheirCodeSays() throws Exception {
        IdsLingdo.sHasInitializingDone = false;
        // Set while the flag is cleared; unlike the lifecycle calls, this value is dropped rather
        // than replayed after init.
        IdsLingdo.setIdsLingdoCache("cache_key", "early");
        assertEquals("ok", init());
        assertNull("dropped before init", SessionConfig.getInstance().get("cache_key"));
        IdsLingdo.setIdsLingdoCache("cache_key", "v");
        assertEquals("v", SessionConfig.getInstance().get("cache_key"));
        // getLingdoConfig returns the configured value for the key, and getChannelId the channel's
        // id, both as strings.
        assertEquals("10000", IdsLingdo.getLingdoConfig(activity, "BAIDU_APP_ID"));
        assertEquals("1", IdsLingdo.getChannelId());

        // All three answer false: isFuncSupport gets its answer from the channel, while the two
        // button queries fall back to false because the channel lacks them.
        assertFalse(IdsLingdo.isFuncSupport(1));
        assertFalse(IdsLingdo.isNeedChangeAccountButton());
        assertFalse(IdsLingdo.isNeedEnterGameCenterButton());
        IdsLingdo.setCharegeOnce(true);
        IdsLingdo.setExtraBundle(new Bundle());
        IdsLingdo.setExtraObject("extra");
        // Null although setExtraObject was called, because the channel has neither method and
        // nothing stores the value.
        assertNull(IdsLingdo.getExtraObject());
        IdsLingdo.submitExtendData(activity, "{}");
        IdsLingdo.setApiCurrentContext(activity);
        IdsLingdo.onDispatcherCallback answer = new IdsLingdo.onDispatcherCallback() {
            public void onFinished(Object v) {
                heard.add("answer " + v);
            }
        };
        IdsLingdo.antiAddictionQuery(activity, answer);
        IdsLingdo.realNameRegister(activity, answer);
        IdsLingdo.queryMyInfo(answer);
        // After flush, any answer posted to the API thread or the main looper would already be in
        // heard.
        flush();
        // what the channel lacks answers nothing; isFuncSupport and setExtraBundle reach it
        assertTrue(heard.isEmpty());
        // The exact set also shows that isFuncSupport and setExtraBundle were found on the
        // channel, since they are absent from it.
        assertEquals(set("isNeedChangeAccountButton", "isNeedEnterGameCenterButton", "setCharegeOnce",
                "setExtraObject", "getExtraObject", "submitExtendData", "setApiCurrentContext",
                "doSdkAntiAddictionQuery", "doSdkRealNameRegister", "queryMyInfo"), notFound());
    }

    @Test
    public void logReportCheckSetsTheStoredFlag() throws Exception {
        assertEquals("ok", init());
        IdsLingdo.flag = false;
        IdsLingdo.isNeedLogReport(activity, new IdsLingdo.Settings("ck", "cs"));
        StandInServer.Received check = server.await("/report_log/check", 5000);
        // The Settings' consumer key is sent as consumer_key.
        assertEquals("ck", check.params.get("consumer_key"));
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, idling the main looper between tries, until the check stores true
        // under "user_agent" in the "IdsLingdo" preferences; the assert fails the test when time
        // runs out.
        while (!activity.getSharedPreferences("IdsLingdo", 0).getBoolean("user_agent", false)) {
            assertTrue("flag not stored", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Tells heard what the game's login listener hears: "login <open id> <session id> <game id>", "failed <code>"... */
    private final IdsLingdo.LoginListener loginListener = new IdsLingdo.LoginListener() {
        public void onSuccess(UserInfo user) {
            // For example, open id "oA", session id "sB" and game id "C" give "login oA sB C"; the
            // tests match on the start and end of this line.
            heard.add("login " + user.openId + " " + user.sessionId + " " + user.gameId);
        }

        public void onFailed(int code, String message) {
            heard.add("failed " + code);
        }

        public void onCancel() {
            heard.add("cancel");
        }

        public void onLogout() {
            heard.add("logout");
        }
    };

    /** The next answer heard within ms, running the main looper meanwhile; null if none. */
    private String next(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Polls every 10 ms and idles the main looper, so answers posted there get a chance to
        // run.
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removes and returns the oldest entry; null on a timeout, which tests use to assert that
        // nothing was heard within a short wait.
        return heard.isEmpty() ? null : heard.remove(0);
    }

    /** Runs the main looper until done, 5 s at most. */
    private void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // next(10) also removes any entry that reaches heard, so answers arriving while until
            // waits are lost to the caller.
            next(10);
        }
    }

    /** Runs the main looper until a request on path holds text in its body or a parameter (an earlier test's may come first). */
    private void awaitSent(final String path, final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (StandInServer.Received r : server.received(path)) {
                    // Matches a substring of the body or an exact parameter value, so a value can
                    // be found in either form or JSON bodies.
                    if (r.body.contains(text) || r.params.containsValue(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The start of the login the game hears: the stand-in's player of the channel's latest user, by open id. */
    private String latestLogin() {
        List<StandInServer.Received> logins = server.received("/sns/baiduLogin");
        // Takes the latest channel login's uid and prefixes "p" to get the player the server
        // assigns: uid "7" gives player "p7".
        String player = "p" + logins.get(logins.size() - 1).params.get("uid");
        List<StandInServer.Received> ids = server.received("/account/openid_sessionid");
        // Also checks that the open id request carried that same player.
        assertEquals(player, ids.get(ids.size() - 1).params.get("player_id"));
        // For player "p7" the game's line starts "login op7 s", with the session id following.
        return "login o" + player + " s";
    }

    private String login() throws Exception {
        // Each login() initializes first, so a test that calls it has a fresh init and a listener
        // set.
        assertEquals("ok", init());
        IdsLingdo.setLoginListener(loginListener);
        IdsLingdo.login(activity);
        return next(8000);
    }

    /** Charges money on server s1; the listener tells heard "paid <order id> <extra>", "failed <code>" or "cancel". */
    private void charge(String money) {
        Map<Object, Object> form = new HashMap<Object, Object>();
        // Passed as a string; the created order reports it as the price "6.0".
        form.put("wapMoney", money);
        form.put("serverId", "s1");
        form.put("productName", "gems");
        form.put("extral_info", "x1");
        IdsLingdo.charge(activity, form, new IdsLingdo.ChargeListener() {
            public void onSuccess(String orderId, String extra) {
                heard.add("paid " + orderId + " " + extra);
            }

            public void onFailed(int code, String message) {
                heard.add("failed " + code);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
    }

    @Test
    public void loginReachesTheGameWithTheServersIds() throws Exception {
        String user = login();
        // The line must also end with " gck", the game id the login reports.
        assertTrue(user, user.startsWith(latestLogin()) && user.endsWith(" gck"));
        // the channel's token went to the platform, the platform's token fetched the account, the trackers heard
        assertNotNull(server.await("/sns/baiduLogin", 0).params.get("access_token"));
        // The account fetch is signed with the platform's token, whose value begins with "at".
        assertTrue(server.await("/account/basic_info", 0).header("Authorization").contains("oauth_token=\"at"));
        String player = server.await("/account/openid_sessionid", 0).params.get("player_id");
        // The player id reaches the session-start report, and dlog logs it as player_id=.
        awaitSent("/stat/session_start", player);
        assertTrue(logs("DlogPlugin").toString().contains("player_id=" + player));
        // and push bound the player to this device
        assertTrue(com.zennenex.plugin.PluginAPI.isPlugged(activity));
    }

    @Test
    public void changeOfAccountReachesTheGameAsANewLogin() throws Exception {
        login();
        // Changing account runs a whole new channel login, which the game hears as another login.
        IdsLingdo.changeAccount(activity);
        String user = next(8000);
        assertEquals(2, server.received("/sns/baiduLogin").size());
        assertTrue(user, user.startsWith(latestLogin()));

        // the channel's own switch: the account button of its float view
        IdsLingdo.showFloatView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) floatView(activity)).performClick();
        user = next(8000);
        assertEquals(3, server.received("/sns/baiduLogin").size());
        assertTrue(user, user.startsWith(latestLogin()));
    }

    @Test
    public void paidChargeReachesTheGameWithTheOrder() throws Exception {
        login();
        // The channel's pay screen now reports paid, so the listener gets onSuccess.
        BDGameSDK.setPaidForTest(true);
        charge("6");
        String paid = next(8000);
        StandInServer.Received order = server.await("/payments/create", 0);
        // The order id the game gets is "order" followed by the created payment's product_id, and
        // the extra is "s1|s1".
        assertEquals("paid order" + order.params.get("product_id") + " s1|s1", paid);
        assertEquals("6.0", order.params.get("price"));
        assertEquals("x1", order.params.get("extral_info"));
        assertEquals("55", order.params.get("paymethod"));
    }

    @Test
    public void unpaidChargeIsACancel() throws Exception {
        login();
        // Without the paid switch the channel reports a cancel, yet the order was already created
        // on the server.
        charge("6");
        assertEquals("cancel", next(8000));
        assertNotNull(server.await("/payments/create", 0));
    }

    @Test
    public void openIdModeLogsInAndChargesOnItsOwnPaths() throws Exception {
        // Reaches into the loaded config's JSON by reflection; game_type "1" puts login and charge
        // onto their open-id paths.
        JSONObject config = (JSONObject) field(LingdoConfig.class, "values").get(LingdoConfig.getInstance(activity));
        config.put("game_type", "1");
        try {
            String user = login();
            final String player = "p" + server.await("/login/baidu/1.0", 0).params.get("uid");
            assertTrue(user, user.startsWith("login o" + player + " s") && user.endsWith(" gck"));
            // the player id comes after the login
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return player.equals(SessionConfig.getInstance().get("userid"));
                }
            });
            BDGameSDK.setPaidForTest(true);
            charge("6");
            String paid = next(8000);
            StandInServer.Received order = server.await("/order/created", 0);
            assertEquals("paid order" + order.params.get("product_id") + " s1|s1", paid);
            // In this mode the order carries the open id, "o" followed by the player.
            assertEquals("o" + player, order.params.get("open_id"));
        } finally {
            // Restored and reloaded in finally, so later tests in the process see game_type "2"
            // again even when an assertion fails.
            config.put("game_type", "2");
            SdkConfig.initConfig(activity);
        }
    }

    @Test
    public void loginRefusedByTheServerOrFailedByTheChannel() throws Exception {
        // The refused path makes the platform login fail: the game hears failed -1 and the account
        // is never fetched.
        server.refuse("/sns/baiduLogin");
        assertEquals("failed -1", login());
        assertNull(server.await("/account/basic_info", 0));

        // the channel's SDK without its settings: its login fails
        BDGameSDK.init(activity, new BDGameSDKSetting(), new IResponse() {
            public void onResponse(int code, String desc, Object extra) {
            }
        });
        IdsLingdo.login(activity);
        assertEquals("failed -1", next(8000));
        assertEquals(1, server.received("/sns/baiduLogin").size());
    }

    @Test
    public void loginCalledBeforeInitFinishesRunsWhenItDoes() throws Exception {
        assertEquals("ok", init());
        // as if the channel's init had not answered yet
        field(JointManager.class, "finishInit").set(JointManager.getInstance(), false);
        IdsLingdo.setLoginListener(loginListener);
        IdsLingdo.login(activity);
        flush();
        // 200 ms with no channel login request shows that the login is being held.
        assertNull(server.await("/sns/baiduLogin", 200));

        // Initializing again sets finishInit and runs the held login; init also stops the previous
        // session tracker first.
        assertEquals("ok", init());
        String user = next(8000);
        assertTrue(user, user.startsWith(latestLogin()));
    }

    /** Runs the main looper until the channel access answer has switched pay on or off. */
    private void awaitPay(final boolean on) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The pay switch is set from the channel access answer, which comes back
                // asynchronously after init or requestChannelAccess.
                return FuncManager.getInstance().isPayEnabled() == on;
            }
        });
    }

    @Test
    public void chargeWithPaySwitchedOffOrBeforeLogin() throws Exception {
        server.set("pay_access", "0");
        assertEquals("ok", init());
        awaitPay(false);
        charge("6");
        // With pay switched off, a charge fails with -1 without any login.
        assertEquals("failed -1", next(5000));

        server.set("pay_access", "1");
        FuncManager.getInstance().requestChannelAccess();
        awaitPay(true);
        charge("6");
        // With pay on but no login the charge is a cancel, and no order is created.
        assertEquals("cancel", next(5000));
        assertNull(server.await("/payments/create", 0));
    }

    @Test
    public void chargeUnderOneOnlyToastsAndARepeatedTapIsDropped() throws Exception {
        login();
        charge("0.5");
        // Half a unit is below the minimum: no answer within 500 ms, only a toast.
        assertNull(next(500));
        assertEquals("金额不能小于1元哦。", ShadowToast.getTextOfLatestToast());
        // within two seconds of the last tap
        charge("6");
        assertNull(next(500));
        assertNull(server.await("/payments/create", 0));
    }
}
