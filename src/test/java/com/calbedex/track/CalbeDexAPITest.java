/*
 * Robolectric tests of the v1 tracker's static event API against the local test server from
 * TrackerTest. Each test builds a fresh tracker, initialises it with fixed app, channel and
 * version values, and waits for its startup request and cached hardware data. It then fires events
 * and checks the path and parameters of requests received since the test began. Ending a session
 * needs its start recorded first, which startSession waits for.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedex.TrackerTest;
import com.calbedex.track.config.SDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest extends TrackerTest {

    private Context app;

    /** A fresh tracker each test (its singleton and recorder are static), pointed at the stand-in. */
    @Before
    public void initTracker() throws Exception {
        // Must precede initApi: it replaces the static singleton and recorder and points the
        // server URLs here, so no tracker state carries over between tests.
        newTracker(server);
        app = RuntimeEnvironment.getApplication();
        CalbeDexAPI.initApi(app, "app1", "chan1", "2.0");
        // Waiting for the startup ua_e request keeps it from racing the test's own requests.
        await("/s/ua_e", 1);
        SharedPreferences sp = app.getSharedPreferences("hardware_info_key", Context.MODE_PRIVATE);
        // The hardware cache is written after the request; polling 500 times 20 ms (10 s) for the
        // operators key lets tests read it.
        for (int i = 0; i < 500 && sp.getString("operators", null) == null; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void removeShutdownHook() throws Exception {
        // Drops the exit hook this test's initApi registered, so replaced trackers leave none
        // behind.
        removeExitHook();
    }

    @Test
    public void initNormalisesAndCachesTheHardware() throws Exception {
        // The limit of -1 keeps trailing empty fields, so the count of 6 holds even when the last
        // values are empty.
        String[] sent = await("/s/ua_e", 1).params.get("p").split(",", -1);
        assertEquals(6, sent.length);
        assertEquals("android", sent[3]);
        SharedPreferences sp = app.getSharedPreferences("hardware_info_key", Context.MODE_PRIVATE);
        // The cache holds the model lowercased, hence the comparison with the sent value in lower
        // case.
        assertEquals(sent[1].toLowerCase(), sp.getString("device_model", null));
        assertEquals("unknown", sp.getString("operators", null));
    }

    @Test
    public void registerSendsRegisterThenSessionStart() throws Exception {
        // One register event must yield two requests for the same pid: a register, then a session
        // start.
        CalbeDexAPI.onRegisterEvent("1001");
        StandInServer.Received reg = await("/stat/register", 1);
        assertEquals("1001", reg.params.get("pid"));
        assertEquals("app1", reg.params.get("consumerkey"));
        assertEquals("chan1", reg.params.get("cid"));
        assertEquals("2.0", reg.params.get("sdk_version"));
        assertEquals("android", reg.params.get("os"));
        assertEquals("1001", await("/stat/session_start", 1).params.get("pid"));
    }

    @Test
    public void sessionStartCarriesATimestampSessionId() throws Exception {
        CalbeDexAPI.onSessionStartEvent("1001");
        StandInServer.Received start = await("/stat/session_start", 1);
        assertEquals("1001", start.params.get("pid"));
        assertTrue(start.params.get("int11").matches("\\d{12}"));
    }

    @Test
    public void resumeAndPauseReportTheOnlineTime() throws Exception {
        CalbeDexAPI.onSessionStartEvent("1001");
        await("/stat/session_start", 1);
        CalbeDexAPI.onResume();
        // onResume sends a second session start for the last pid, so this waits for the second
        // match.
        assertEquals("1001", await("/stat/session_start", 2).params.get("pid"));
        CalbeDexAPI.onPause();
        StandInServer.Received end = await("/stat/session_end", 1);
        assertEquals("1001", end.params.get("pid"));
        // Only a non-negative value is checked, since the time between resume and pause varies.
        assertTrue(Integer.parseInt(end.params.get("onlinetime")) >= 0);
    }

    @Test
    public void sessionEndCarriesTheStartSessionId() throws Exception {
        StandInServer.Received start = startSession();
        CalbeDexAPI.onSessionEndEvent(42);
        StandInServer.Received end = await("/stat/session_end", 1);
        assertEquals("42", end.params.get("onlinetime"));
        // The end must echo the start's session id, which startSession waited to be recorded.
        assertEquals(start.params.get("int11"), end.params.get("int11"));
    }

    @Test
    public void exitEndsTheSession() throws Exception {
        startSession();
        CalbeDexAPI.onExitEvent(app);
        assertNotNull(await("/stat/session_end", 1).params.get("onlinetime"));
    }

    @Test
    public void consumeIsReported() throws Exception {
        CalbeDexAPI.onConsumeEvent(map("pid", "1001", "item_id", "sword"));
        assertEquals("sword", await("/stat/consume", 1).params.get("item_id"));
    }

    @Test
    public void rechargeIsReported() throws Exception {
        CalbeDexAPI.onRechargeEvent(map("pid", "1001", "amount", 60));
        assertEquals("60", await("/stat/recharge", 1).params.get("amount"));
    }

    @Test
    public void reportAndActionReport() throws Exception {
        CalbeDexAPI.onReportEvent(map("event_path", "menu/shop"));
        assertEquals("menu/shop", await("/stat/report", 1).params.get("event_path"));
        CalbeDexAPI.onActionReportEvent(1102, map("level_id", 3));
        StandInServer.Received action = await("/stat/report", 2);
        assertEquals("1102", action.params.get("action_id"));
        assertEquals("3", action.params.get("level_id"));
    }

    @Test
    public void errorReportIsSentAtOnce() throws Exception {
        CalbeDexAPI.onErrorReportEvent(9010, map("error_detail", "boom"));
        // since, not await: the error report must already have arrived when the call returns;
        // get(0) throws otherwise.
        StandInServer.Received error = since("/stat/error_log").get(0);
        assertEquals("9010", error.params.get("action_id"));
        assertEquals("boom", error.params.get("error_detail"));
    }

    /** Three failed reports: the domain file names a new server, and the reports go there. */
    @Test
    public void repeatedFailuresSwitchToTheAddressTheDomainFileNames() throws Exception {
        SDKConfig.DGC_SERVER_URL = server.url() + "down/";
        server.refuse("/down/");
        // Sends action reports one at a time to a refused address until the domain file is
        // fetched, at most nine; each await makes sure the previous failure landed first.
        for (int i = 1; i < 10 && since("action-sat-domain").isEmpty(); i++) {
            CalbeDexAPI.onActionReportEvent(i);
            await("/stat/report", i);
        }
        assertEquals(server.url(), SDKConfig.DGC_SERVER_URL);
        int n = since("/stat/report").size();
        CalbeDexAPI.onActionReportEvent(99);
        // The next report must hit the root path rather than /down/stat/report.
        assertEquals("/stat/report", await("/stat/report", n + 1).path);
    }

    /** A map missing a field CheckParamUtil requires is dropped; the next valid event still goes. */
    @Test
    public void eventsMissingARequiredFieldAreNotSent() throws Exception {
        startSession();
        // Both maps lack a required field; the valid action report after them marks that both were
        // handled and none sent.
        CalbeDexAPI.onSessionEndEvent(map("level_id", 3));
        CalbeDexAPI.onReportEvent(map("level_id", 3));
        CalbeDexAPI.onActionReportEvent(7);
        assertEquals("7", await("/stat/report", 1).params.get("action_id"));
        assertEquals(1, since("/stat/report").size());
        assertTrue(since("/stat/session_end").isEmpty());
    }

    /** A session that was never ended is ended, with its own id and saved times, before the next start. */
    @Test
    public void aSessionLeftOpenIsEndedBeforeTheNextStart() throws Exception {
        StandInServer.Received first = startSession();
        CalbeDexAPI.onSessionStartEvent("1001");
        StandInServer.Received end = await("/stat/session_end", 1);
        // The end carries the first session's id, showing the open session was closed rather than
        // a new one.
        assertEquals(first.params.get("int11"), end.params.get("int11"));
        assertEquals("30", end.params.get("onlinetime"));
    }

    /** A session start, and the wait until its success has been recorded. */
    private StandInServer.Received startSession() throws Exception {
        CalbeDexAPI.onSessionStartEvent("1001");
        StandInServer.Received start = await("/stat/session_start", 1);
        // Polls up to 10 s until the recorder holds data, since ending a session reads that saved
        // start.
        for (int i = 0; i < 500 && LastBriskInfoRecorder.getInstance().getData() == null; i++) {
            Thread.sleep(20);
        }
        return start;
    }

}
