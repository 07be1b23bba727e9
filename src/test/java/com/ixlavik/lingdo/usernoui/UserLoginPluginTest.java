/*
 * Runs the no-UI login plugin, loaded through PluginManager as "noui", against the local test
 * server inherited from PluginTestBase, and checks both the callback results and the requests the
 * server recorded. Setup points a fresh tracker at that server, nulls the singletons and reloads
 * the plugins, so each test begins without an earlier session. Helpers post an action and block on
 * its Result, poll the recorded requests for a parameter, or count requests by path. The tests
 * cover background, stale-token, password, stored-name, guest, registration, social, captcha and
 * logout flows, pass-through requests, and the extend values of the logged-in player.
 */
package com.ixlavik.lingdo.usernoui;

import static com.calbedex.TrackerTest.field;
import static com.calbedex.TrackerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calbedex.TrackerTest;
import com.calbedex.track.CalbeDexAPI;
import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.lib.net.LingdoConfig;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.plugin.PluginManager;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.PluginResult.Status;
import com.ixlavik.lingdo.plugin.PluginTestBase;
import com.ixlavik.lingdo.plugin.interfaces.UserLoginInterface;
import com.ixlavik.lingdo.usernoui.bean.ReportEvents;
import com.ixlavik.lingdo.usernoui.store.GuestAccountStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

/** The no-UI user plugin as the SDK reaches it, "noui" of the plugin list, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPluginTest extends PluginTestBase {

    /**
     * Typed as the interface; tests cast it to UserLoginPlugin to reach requestUserInfo and
     * guestLogin, which the interface does not declare.
     */
    private UserLoginInterface plugin;

    /**
     * The v1 tracker started as IdsLingdo starts it, on the stand-in, and the plugins loaded again: the tracker,
     * the plugin and the guest store are singletons made on an earlier test's session.
     */
    @Before
    public void loadTheUserPlugin() throws Exception {
        // The tracker is created on this test's server first, so the stat requests that tracked()
        // later looks for end up in server.received().
        TrackerTest.newTracker(server);
        for (Class<?> type : new Class<?>[]{UserLoginPlugin.class, GuestAccountStore.class, PluginManager.class}) {
            // Passing null as the target works because the instance field is static; field is a
            // reflective helper from TrackerTest.
            field(type, "instance").set(null, null);
        }
        // The "ck" given here reappears as the oauth_consumer_key checked in the registration
        // test, and as the game id "gck" that assertLoggedIn expects.
        CalbeDexAPI.initApi(activity, "ck", "1", "2.0");
        manager = PluginManager.getInstance(activity);
        manager.loadPlugins();
        plugin = (UserLoginInterface) manager.getPlugin("noui");
    }

    @After
    public void stopTheTracker() throws Exception {
        // Runs after every test, including a failed one, because it is in @After.
        TrackerTest.removeExitHook();
    }

    /** Waits for the request to the path holding part that carries this value. */
    private void tracked(final String part, final String key, final String value) throws InterruptedException {
        // await keeps calling done() until it returns true; each call rescans every request
        // received so far, so a matching request that arrived earlier still counts.
        await(new Check() {
            @Override
            public boolean done() {
                for (StandInServer.Received r : server.received()) {
                    // The path only has to contain part, but the parameter must be equal; value
                    // goes first, so a request without the key is compared with null and skipped,
                    // and value itself must not be null.
                    if (r.path.contains(part) && value.equals(r.params.get(key))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The params are handed to map in the order given, key then value, so post("login", "type", 1)
     * asks for login with type 1.
     */
    private PluginResult post(String action, Object... params) throws InterruptedException {
        Result r = new Result();
        plugin.post(action, map(params), r);
        return await(r);
    }

    private static String value(PluginResult r, String key) {
        // Fails with a ClassCastException if the plugin answered with anything other than a
        // JsonObject2.
        return ((JsonObject2) r.getValue()).get(key).getAsString();
    }

    /** OK with the stand-in's open id, session and game of the player; the player's id. */
    private String assertLoggedIn(PluginResult r) throws InterruptedException {
        // The plugin's text is used as the failure message, so an error result shows why the login
        // failed.
        assertEquals(r.getText(), Status.OK, r.getStatus());
        String player = value(r, "userID");
        // The remaining fields are derived from userID; for example, a userID of "p7" must come
        // with open_id "op7" and gameUid "gck.p7".
        assertEquals("o" + player, value(r, "open_id"));
        assertTrue(value(r, "session_id").startsWith("s"));
        assertEquals("gck", value(r, "game_id"));
        assertEquals("gck." + player, value(r, "gameUid"));
        return player;
    }

    private int count(String path) {
        int n = 0;
        for (StandInServer.Received r : server.received()) {
            // Unlike tracked(), this matches only the end of the path, so
            // count("/oauth/request_token") counts only requests to that exact endpoint.
            n += r.path.endsWith(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void backgroundLoginTakesANewTokenThenUsesTheSavedOne() throws Exception {
        String player = assertLoggedIn(post("login", "type", 1));
        // Background login (type 1) must authenticate with login_type "4" and store the player as
        // the session's userid.
        assertEquals("4", awaitRequest("oauth/authenticate").params.get("login_type"));
        assertEquals(player, SessionConfig.getInstance().get("userid"));
        tracked("stat/report", "action_id", "1102");

        assertEquals(player, assertLoggedIn(post("login", "type", 1)));
        // The second login must reuse the saved token, so request_token is still at one.
        assertEquals(1, count("/oauth/request_token"));
    }

    @Test
    public void aStaleTokenIsRenewedBeforeTheAccountIsFetched() throws Exception {
        Result r = new Result();
        ((UserLoginPlugin) plugin).requestUserInfo("stale", "secret", r);
        assertLoggedIn(await(r));
        assertEquals(1, count("/oauth/access_token"));
        assertEquals(2, count("/account/verify_credentials"));
    }

    @Test
    public void passwordLoginKeepsTheAccountForStoredLoginAndTheList() throws Exception {
        // Gives the server the password "pw" for the user alice.
        server.set("password.alice", "pw");
        PluginResult wrong = post("login", "type", 2, "username", "alice", "password", "bad");
        assertEquals(Status.ERROR, wrong.getStatus());
        assertEquals("wrong user name or password", wrong.getText());
        // A failed login must not create the account list, and the list is null rather than empty.
        assertNull(plugin.getAccountList());

        String player = assertLoggedIn(post("login", "type", 2, "username", "alice", "password", "pw"));
        assertEquals("alice", awaitRequest("oauth/authenticate").params.get("login_name"));
        assertEquals(Arrays.asList("alice"), plugin.getAccountList());
        tracked("stat/session_start", "pid", player);

        // Taken after the password login, so the check below shows that the type-3 login by stored
        // name asked for no new access token.
        int tokens = count("/oauth/access_token");
        assertEquals(player, assertLoggedIn(post("login", "type", 3, "username", "alice")));
        assertEquals(tokens, count("/oauth/access_token"));
        // bob never logged in on this device, so the stored-name login has nothing to use and
        // fails.
        assertEquals(Status.ERROR, post("login", "type", 3, "username", "bob").getStatus());
    }

    @Test
    public void guestLoginKeepsItsTokenForTheNextGuestLoginAndAutoLogin() throws Exception {
        Result r = new Result();
        ((UserLoginPlugin) plugin).guestLogin(r);
        String guest = assertLoggedIn(await(r));
        // The request carries login_type "16", while the result reports "8" and the saved
        // preference is "guest"; all three are checked.
        assertEquals("16", awaitRequest("oauth/authenticate").params.get("login_type"));
        assertEquals("8", value(r.result, "login_type"));
        assertEquals("guest", BasicConfigPrefs.getString("login_type"));
        tracked("stat/session_start", "pid", guest);

        assertEquals(guest, assertLoggedIn(post("login", "type", 4)));
        r = new Result();
        plugin.autoLogin(r);
        assertEquals(guest, assertLoggedIn(await(r)));
        // Three guest logins in total (guest, type 4 and auto) share one request_token but each
        // fetches basic_info once, which gives three.
        assertEquals(1, count("/oauth/request_token"));
        assertEquals(3, count("/account/basic_info"));
    }

    @Test
    public void registrationLogsTheNewAccountInAndARefusedOneAnswersAnError() throws Exception {
        StandInServer.Received sent;
        assertEquals("pbob", assertLoggedIn(post("register", "username", "bob", "password", "pw", "type", "1")));
        sent = awaitRequest("account/register");
        assertEquals("bob", sent.params.get("nickname"));
        // The registration request must be signed with the consumer key given to initApi.
        assertTrue(sent.header("Authorization").contains("oauth_consumer_key=\"ck\""));

        // Registering the same name again must be refused with the server's text, and the failure
        // is reported with REGISTER_FAILED.
        PluginResult refused = post("register", "username", "bob", "password", "pw2", "type", "1");
        assertEquals(Status.ERROR, refused.getStatus());
        assertEquals("bob is taken", refused.getText());
        tracked("stat/register", "pid", "pbob");
        tracked("stat/report", "action_id", String.valueOf(ReportEvents.REGISTER_FAILED));
        // Logging in with the first password still works, so the refused registration left bob's
        // account unchanged.
        assertEquals(Status.OK, post("login", "type", 2, "username", "bob", "password", "pw").getStatus());
    }

    @Test
    public void passThroughSendsTheDeviceFieldsAndReturnsTheBody() throws Exception {
        Result login = new Result();
        ((UserLoginPlugin) plugin).requestUserInfo("atq", "asq", login);
        assertLoggedIn(await(login));

        PluginResult posted = post("echo", "level", "3");
        assertEquals(Status.OK, posted.getStatus());
        // The params the server received are loaded into a JSONObject to check that the plugin
        // added channel_id, sign_version, udid and nudid to the caller's level.
        JSONObject sent = new JSONObject(awaitRequest("echo").params);
        assertEquals("3", sent.get("level"));
        assertEquals("1", sent.get("channel_id"));
        assertEquals("0", sent.get("sign_version"));
        assertEquals(SessionConfig.getInstance().getUdid(), sent.get("udid"));
        assertEquals(SessionConfig.getInstance().getNudid(), sent.get("nudid"));
        assertTrue(posted.getText().contains("level=3"));

        Result got = new Result();
        // A reply parameter makes the echo path answer with that body, and both get and post
        // return it unchanged as the result text.
        plugin.get("echo", map("reply", "{\"done\":1}"), got);
        assertEquals("{\"done\":1}", await(got).getText());
        assertEquals("{\"done\":1}", post("echo", "reply", "{\"done\":1}", "noui_form", "noui_form").getText());
    }

    @Test
    public void qqLoginAutoLoginUserInfoAndLogoutGoThroughTheQqStandIns() throws Exception {
        // QQ is login type 9; the player id is "p" plus the openid the server saw on the QQ
        // callback.
        plugin.socialInit(activity, map("appid", "1"));
        Result r = new Result();
        plugin.socialLogin(activity, 9, map(), r);
        String player = assertLoggedIn(await(r));
        assertEquals("9", value(r.result, "login_type"));
        assertEquals("qq", BasicConfigPrefs.getString("login_type"));
        String qqUser = awaitRequest("qq/social_login_callback").params.get("openid");
        assertEquals("p" + qqUser, player);
        tracked("stat/session_start", "pid", player);

        r = new Result();
        plugin.autoLogin(r);
        assertEquals(player, assertLoggedIn(await(r)));
        r = new Result();
        plugin.getQQWXUserInfo(r);
        assertEquals(qqUser, ((java.util.Map<?, ?>) await(r).getValue()).get("openid"));

        r = new Result();
        plugin.socialLogout(activity, r);
        assertEquals(Status.OK, await(r).getStatus());
        // Social logout must clear the saved login_type, so the autoLogin that follows finds no
        // local token.
        assertNull(BasicConfigPrefs.getString("login_type"));
        r = new Result();
        plugin.autoLogin(r);
        assertEquals("local token is null", await(r).getText());
    }

    @Test
    public void weixinAndSinaLoginsGoThroughTheirStandIns() throws Exception {
        plugin.socialInit(activity, map());
        Result r = new Result();
        plugin.socialLogin(activity, 10, map(), r);
        String player = assertLoggedIn(await(r));
        assertEquals("10", value(r.result, "login_type"));
        r = new Result();
        plugin.autoLogin(r);
        assertEquals(player, assertLoggedIn(await(r)));
        // Two weixin callbacks: one for the login and one for the autoLogin, which goes through
        // weixin again.
        assertEquals(2, count("weixin/social_login_callback"));

        r = new Result();
        plugin.socialLogin(activity, 11, map(), r);
        assertTrue(assertLoggedIn(await(r)).startsWith("psina"));
        // Type 11 gives a player id starting with "psina", but the saved login_type stays
        // "weixin", as this test expects.
        assertEquals("weixin", BasicConfigPrefs.getString("login_type"));
    }

    @Test
    public void captchaServerLogoutAndGameUidCheck() throws Exception {
        Result r = new Result();
        plugin.getVerifyCode(r);
        Bitmap captcha = (Bitmap) await(r).getValue();
        // The captcha width is 10 pixels per udid character; for example, a 16-character udid
        // gives a width of 160.
        assertEquals(10 * SessionConfig.getInstance().getUdid().length(), captcha.getWidth());
        assertEquals(SessionConfig.getInstance().getUdid(), awaitRequest("getpic").params.get("verifyid"));

        String player = assertLoggedIn(post("login", "type", 1));
        r = new Result();
        plugin.checkGameUid("p7", r);
        // The game id "gck" is put in front of the given uid, so "p7" comes back as "gck.p7".
        assertEquals("{\"result\":{\"player_id\":\"gck.p7\"}}", await(r).getText());
        r = new Result();
        plugin.ledouNoUiAccountLogout(r);
        assertEquals(Status.OK, await(r).getStatus());
        // Logout must send the logged-in player's id to oauth/unauthenticate.
        assertEquals(player, awaitRequest("oauth/unauthenticate").params.get("playerId"));
    }

    @Test
    public void extendValuesOfTheLoggedInPlayer() throws Exception {
        String player = assertLoggedIn(post("login", "type", 1));
        String[] keys = {"GID", "PID", "GAME_UID", "NICK_NAME", "LAST_LOGIN_NICK_NAME", "LAST_LOGIN_USER_ID",
                "PLAYER_PHONE_NUMBER", "OPEN_ID"};
        // For player "p7", for example, NICK_NAME is "playerp7" and OPEN_ID is "op7"; the phone
        // number is the empty string, not null.
        Object[] values = {"gck", player, "gck." + player, "player" + player, "player" + player, player, "", "o" + player};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], plugin.getExtendValue(keys[i]));
        }
        assertNull(plugin.getExtendValue("GRADE_ID"));

        // the payment group and the grade are asked for when the game skips the game uid check
        JSONObject config = (JSONObject) field(LingdoConfig.class, "values").get(LingdoConfig.getInstance(activity));
        config.put("skip_game_uid_check", "true");
        server.set("grade", "7");
        server.set("payment_group", "vip");
        try {
            assertEquals(Status.OK, post("login", "type", 1).getStatus());
        } finally {
            config.remove("skip_game_uid_check");
        }
        // The grade and payment group arrive after the login returns, so the test polls for them.
        await(new Check() {
            @Override
            public boolean done() {
                return plugin.getExtendValue("GRADE_ID") != null && plugin.getExtendValue("PLAYER_PAYMENT_GROUP") != null;
            }
        });
        // The int 7 is boxed to Integer, so the extend value must be an Integer; a String "7" or a
        // Long would fail.
        assertEquals(7, plugin.getExtendValue("GRADE_ID"));
        assertEquals("vip", plugin.getExtendValue("PLAYER_PAYMENT_GROUP"));
    }

}
