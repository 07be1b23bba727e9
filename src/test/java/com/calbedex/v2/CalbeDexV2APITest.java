/*
 * Robolectric tests of the v2 tracker, which sends pipe-separated log rows in request bodies under
 * /dlog/. Each test initialises the tracker with fixed game, key, channel, device and version
 * values and fires events. It then scans bodies received since the test began for lines starting
 * with a log name and a pipe. row polls up to 10 s for such a line, lines collects them without
 * waiting, and most assertions check row suffixes, so only each event's trailing fields are
 * pinned.
 */
package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedex.TrackerTest;
import com.calbedex.v2.odr.ODRAPI;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.LevelTaskVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The rows reach the stand-in through the test asset dlog/dlogconfig.txt (domain .../dlog/). */
@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest extends TrackerTest {

    @Before
    public void init() {
        // Every test re-initialises, so each sends its own DeviceStart row.
        CalbeDexV2API.initApi(RuntimeEnvironment.getApplication(), "game1", "key1", "chan1", "dev1", "4.0");
    }

    @Test
    public void initSendsTheDeviceStartRow() throws Exception {
        // this init's row: another class's init may send its own late
        List<String> row = Arrays.asList(row("DeviceStart", "|dev1|").split("\\|", -1));
        // Fields 2 to 6 of the DeviceStart row are the init arguments in order; the first two are
        // not checked.
        assertEquals(Arrays.asList("game1", "key1", "chan1", "dev1", "4.0"), row.subList(2, 7));
    }

    /** The logout goes at once, on its own, through ODRAPI. */
    @Test
    public void playerLogoutIsSentAlone() throws Exception {
        CalbeDexV2API.PlayerLogout(player("u1", "o1", "g1"));
        String line = row("PlayerLogout");
        assertTrue(line.endsWith("|u1|o1|g1"));
        // Any body carrying the logout line must hold nothing else, showing it was not batched
        // with other rows.
        for (StandInServer.Received r : since("/dlog/")) {
            if (r.body.contains(line)) {
                assertEquals(line, r.body.trim());
            }
        }
    }

    /** Each event's row reaches the server with the values given; the rows of a test go in one batch, every 3 s. */
    @Test
    public void eachEventsRowCarriesItsValues() throws Exception {
        CalbeDexV2API.PlayerRegister(player("u1", "o1", "g1"));
        RequestVo login = player("u1", "o1", "g1");
        // The user property follows the three ids, as the login suffix check below expects.
        login.setUserProperty("vip");
        CalbeDexV2API.PlayerLogin(login);
        CalbeDexV2API.EnterCompletedFlow(player("u1", "o1", "g1"));
        CalbeDexV2API.setGameUid("p9");
        MoneyVo money = new MoneyVo();
        money.setMoneyType("gold");
        money.setMoney(100);
        money.setAfterMoney(250);
        money.setReason("quest");
        CalbeDexV2API.MoneyFlow(money);
        ItemVo item = new ItemVo();
        item.setItemId("sword");
        item.setCount(1);
        item.setAfterCount(3);
        item.setReason("shop");
        CalbeDexV2API.ItemFlow(item);
        ItemMoneyVo itemMoney = new ItemMoneyVo();
        itemMoney.setItemId("potion");
        itemMoney.setItemCount(2);
        itemMoney.setMoneyType("gem");
        itemMoney.setMoney(30);
        CalbeDexV2API.ItemMoneyFlow(itemMoney);
        PlayerExpVo exp = new PlayerExpVo();
        exp.setExp(40);
        exp.setAfterExp(540);
        exp.setLevel(6);
        CalbeDexV2API.PlayerExpFlow(exp);
        SnsVo sns = new SnsVo();
        sns.setSnsType("gift");
        sns.setTargetUid("p2");
        CalbeDexV2API.SnsFlow(sns);
        RoundVo round = new RoundVo();
        round.setRoundId("r1");
        round.setBattleType("pvp");
        round.setResult(1);
        round.setDuration(95);
        CalbeDexV2API.RoundFlow(round);
        RoleVo role = new RoleVo();
        role.setRoleId("role7");
        role.setRoleName("Mage");
        CalbeDexV2API.RoleFlow(role);
        CustomEventVo custom = new CustomEventVo();
        custom.setEventId("event_id_custom");
        custom.setEventParam("url_suffix");
        custom.setEventParamValue("login");
        custom.setExtStr1("login");
        CalbeDexV2API.CustomEventFlow(custom);
        CalbeDexV2API.LoadingCompleted(12);
        LevelTaskVo task = new LevelTaskVo();
        task.setTaskId("t3");
        task.setLevel(4);
        task.setResult(1);
        CalbeDexV2API.LevelTaskFlow(task);
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("event", "mutable");
        map.put("value", 7);
        CalbeDexV2API.MutableFlow(map);

        // row waits for each line, so these checks pass however the rows arrive.
        assertTrue(row("PlayerRegister").endsWith("|u1|o1|g1"));
        assertTrue(row("PlayerLogin").endsWith("|u1|o1|g1|vip"));
        assertTrue(row("EnterCompletedFlow").endsWith("|u1|o1|g1"));
        // the game uid set before it
        assertTrue(row("MoneyFlow").endsWith("|4.0|p9|gold|100|250|quest"));
        assertTrue(row("ItemFlow").endsWith("|sword|1|3|shop"));
        assertTrue(row("ItemMoneyFlow").endsWith("|potion|2|gem|30"));
        assertTrue(row("PlayerExpFlow").endsWith("|40|540|6"));
        assertTrue(row("SnsFlow").endsWith("|gift|p2"));
        assertTrue(row("RoundFlow").endsWith("|r1|pvp|1|95"));
        assertTrue(row("RoleFlow").endsWith("|role7|Mage"));
        assertTrue(row("CustomEventFlow").endsWith("|event_id_custom|url_suffix|login|login"));
        assertTrue(row("LoadingCompleted").endsWith("|12"));
        assertTrue(row("LevelTaskFlow").endsWith("|t3|4|1"));
        // sent as it is
        assertEquals("mutable|7", row("mutable"));
    }

    @Test
    public void aLoginRowMissingItsIdsIsDropped() throws Exception {
        // A null game id makes this login invalid; only the second login's row may reach the
        // server.
        CalbeDexV2API.PlayerLogin(player("u1", "o1", null));
        CalbeDexV2API.PlayerLogin(player("u2", "o2", "g2"));
        assertTrue(row("PlayerLogin").contains("|u2|o2|g2|"));
        // Exactly one PlayerLogin line, the valid one, must have arrived.
        assertEquals(1, lines("PlayerLogin").size());
    }

    @Test
    public void aRowThatFailedIsSentAgainOnceTheServerAnswers() throws Exception {
        // Refused requests are still recorded, so row finds the failed line even though the send
        // failed.
        server.refuse("/dlog/");
        CalbeDexV2API.LoadingCompleted(7);
        String failed = row("LoadingCompleted");
        server.accept("/dlog/");
        // Re-initialising ODRAPI every 100 ms, up to 100 times, is what this test relies on to
        // prompt a resend; the loop stops once a second copy arrives.
        for (int i = 0; i < 100 && lines("LoadingCompleted").size() < 2; i++) {
            ODRAPI.initialize(RuntimeEnvironment.getApplication());
            Thread.sleep(100);
        }
        // The resent line must equal the failed one field for field, and arrive only once more.
        assertEquals(Arrays.asList(failed, failed), lines("LoadingCompleted"));
    }

    /**
     * Sets only the three ids that the login, register and logout rows end with.
     */
    private static RequestVo player(String userId, String openId, String gameId) {
        RequestVo vo = new RequestVo();
        vo.setvUsersid(userId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        return vo;
    }

    /** The lines the stand-in received since the test began that start with log. */
    private List<String> lines(String log) {
        List<String> lines = new ArrayList<String>();
        for (StandInServer.Received r : since("/dlog/")) {
            // One body may carry several rows, one per line.
            for (String line : r.body.split("\n")) {
                // The pipe after the name stops a log name from also matching longer names that
                // start with it.
                if (line.startsWith(log + "|")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private String row(String log) throws InterruptedException {
        // An empty part matches any line.
        return row(log, "");
    }

    /** The first line since the test began that starts with log and holds part, waited for up to 10 s. */
    private String row(String log, String part) throws InterruptedException {
        // 500 tries of 20 ms give the 10 s limit; lines is re-read each try as requests keep
        // arriving.
        for (int i = 0; i < 500; i++) {
            for (String line : lines(log)) {
                if (line.contains(part)) {
                    return line;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + log + " row");
    }
}
