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
        CalbeDexV2API.initApi(RuntimeEnvironment.getApplication(), "game1", "key1", "chan1", "dev1", "4.0");
    }

    @Test
    public void initSendsTheDeviceStartRow() throws Exception {
        List<String> row = Arrays.asList(row("DeviceStart").split("\\|", -1));
        assertEquals(Arrays.asList("game1", "key1", "chan1", "dev1", "4.0"), row.subList(2, 7));
    }

    @Test
    public void playerRegister() throws Exception {
        CalbeDexV2API.PlayerRegister(player("u1", "o1", "g1"));
        assertTrue(row("PlayerRegister").endsWith("|u1|o1|g1"));
    }

    @Test
    public void playerLogin() throws Exception {
        RequestVo vo = player("u1", "o1", "g1");
        vo.setUserProperty("vip");
        CalbeDexV2API.PlayerLogin(vo);
        assertTrue(row("PlayerLogin").endsWith("|u1|o1|g1|vip"));
    }

    /** The logout goes at once, on its own, through ODRAPI. */
    @Test
    public void playerLogoutIsSentAlone() throws Exception {
        CalbeDexV2API.PlayerLogout(player("u1", "o1", "g1"));
        String line = row("PlayerLogout");
        assertTrue(line.endsWith("|u1|o1|g1"));
        for (StandInServer.Received r : since("/dlog/")) {
            if (r.body.contains(line)) {
                assertEquals(line, r.body.trim());
            }
        }
    }

    @Test
    public void moneyFlowCarriesTheGameUid() throws Exception {
        CalbeDexV2API.setGameUid("p9");
        MoneyVo vo = new MoneyVo();
        vo.setMoneyType("gold");
        vo.setMoney(100);
        vo.setAfterMoney(250);
        vo.setReason("quest");
        CalbeDexV2API.MoneyFlow(vo);
        assertTrue(row("MoneyFlow").endsWith("|4.0|p9|gold|100|250|quest"));
    }

    @Test
    public void itemFlow() throws Exception {
        ItemVo vo = new ItemVo();
        vo.setItemId("sword");
        vo.setCount(1);
        vo.setAfterCount(3);
        vo.setReason("shop");
        CalbeDexV2API.ItemFlow(vo);
        assertTrue(row("ItemFlow").endsWith("|sword|1|3|shop"));
    }

    @Test
    public void itemMoneyFlow() throws Exception {
        ItemMoneyVo vo = new ItemMoneyVo();
        vo.setItemId("potion");
        vo.setItemCount(2);
        vo.setMoneyType("gem");
        vo.setMoney(30);
        CalbeDexV2API.ItemMoneyFlow(vo);
        assertTrue(row("ItemMoneyFlow").endsWith("|potion|2|gem|30"));
    }

    @Test
    public void playerExpFlow() throws Exception {
        PlayerExpVo vo = new PlayerExpVo();
        vo.setExp(40);
        vo.setAfterExp(540);
        vo.setLevel(6);
        CalbeDexV2API.PlayerExpFlow(vo);
        assertTrue(row("PlayerExpFlow").endsWith("|40|540|6"));
    }

    @Test
    public void snsFlow() throws Exception {
        SnsVo vo = new SnsVo();
        vo.setSnsType("gift");
        vo.setTargetUid("p2");
        CalbeDexV2API.SnsFlow(vo);
        assertTrue(row("SnsFlow").endsWith("|gift|p2"));
    }

    @Test
    public void roundFlow() throws Exception {
        RoundVo vo = new RoundVo();
        vo.setRoundId("r1");
        vo.setBattleType("pvp");
        vo.setResult(1);
        vo.setDuration(95);
        CalbeDexV2API.RoundFlow(vo);
        assertTrue(row("RoundFlow").endsWith("|r1|pvp|1|95"));
    }

    @Test
    public void roleFlow() throws Exception {
        RoleVo vo = new RoleVo();
        vo.setRoleId("role7");
        vo.setRoleName("Mage");
        CalbeDexV2API.RoleFlow(vo);
        assertTrue(row("RoleFlow").endsWith("|role7|Mage"));
    }

    @Test
    public void customEventFlow() throws Exception {
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId("event_id_custom");
        vo.setEventParam("url_suffix");
        vo.setEventParamValue("login");
        vo.setExtStr1("login");
        CalbeDexV2API.CustomEventFlow(vo);
        assertTrue(row("CustomEventFlow").endsWith("|event_id_custom|url_suffix|login|login"));
    }

    @Test
    public void loadingCompleted() throws Exception {
        CalbeDexV2API.LoadingCompleted(12);
        assertTrue(row("LoadingCompleted").endsWith("|12"));
    }

    @Test
    public void enterCompletedFlow() throws Exception {
        CalbeDexV2API.EnterCompletedFlow(player("u1", "o1", "g1"));
        assertTrue(row("EnterCompletedFlow").endsWith("|u1|o1|g1"));
    }

    @Test
    public void levelTaskFlow() throws Exception {
        LevelTaskVo vo = new LevelTaskVo();
        vo.setTaskId("t3");
        vo.setLevel(4);
        vo.setResult(1);
        CalbeDexV2API.LevelTaskFlow(vo);
        assertTrue(row("LevelTaskFlow").endsWith("|t3|4|1"));
    }

    @Test
    public void mutableFlowSendsTheMapAsItIs() throws Exception {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("event", "mutable");
        map.put("value", 7);
        CalbeDexV2API.MutableFlow(map);
        assertEquals("mutable|7", row("mutable"));
    }

    @Test
    public void aLoginRowMissingItsIdsIsDropped() throws Exception {
        CalbeDexV2API.PlayerLogin(player("u1", "o1", null));
        CalbeDexV2API.PlayerLogin(player("u2", "o2", "g2"));
        assertTrue(row("PlayerLogin").contains("|u2|o2|g2|"));
        assertEquals(1, lines("PlayerLogin").size());
    }

    @Test
    public void aRowThatFailedIsSentAgainOnceTheServerAnswers() throws Exception {
        server.refuse("/dlog/");
        CalbeDexV2API.LoadingCompleted(7);
        String failed = row("LoadingCompleted");
        server.accept("/dlog/");
        for (int i = 0; i < 100 && lines("LoadingCompleted").size() < 2; i++) {
            ODRAPI.initialize(RuntimeEnvironment.getApplication());
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(failed, failed), lines("LoadingCompleted"));
    }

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
            for (String line : r.body.split("\n")) {
                if (line.startsWith(log + "|")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private String row(String log) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<String> lines = lines(log);
            if (!lines.isEmpty()) {
                return lines.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + log + " row");
    }
}
