/*
 * Forwards app lifecycle and player events to CalbeDexV2API. initDlogSdk starts the SDK and then a
 * SessionStateTracker on a new thread, which polls foreground state and calls back into
 * onPlayerLogin and onPlayerLogout. Those two read the player, open and game ids from
 * SessionConfig. The public overloads take them from arguments or a map. The static sessionTracker
 * is set only by initDlogSdk, so onExit has nothing to stop until initDlogSdk has run.
 */
package com.ixlavik.lingdo.dlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.RequestVo;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.plugin.Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static facade over CalbeDexV2API; every public entry first checks that the dlog classes are on
 * the classpath, so a build without that jar turns each call into a no-op.
 */
public class DlogPlugin extends Plugin {
    private static final String LOG_TAG = DlogPlugin.class.getSimpleName();
    /**
     * Null until initDlogSdk runs; onExit checks for that before stopping it.
     */
    private static SessionStateTracker sessionTracker;

    /**
     * Nothing is set up here; the SDK and the tracker start only through initDlogSdk.
     */
    @Override
    protected void onInitialize(Context context) {
    }

    public static void initDlogSdk(Context context, String appkey, String distinctid, String imsi, String mac, String version) {
        if (!isEnable()) {
            return;
        }
        Log.d(LOG_TAG, "init");
        // A null or empty version becomes "4.0"; "5.1" passes through unchanged.
        String pluginVersion = TextUtils.isEmpty(version) ? "4.0" : version;
        try {
            CalbeDexV2API.initApi(context, appkey, distinctid, imsi, mac, pluginVersion);
        } catch (Exception e) {
            Log.e(LOG_TAG, "dlog init failed!");
            e.printStackTrace();
        }
        // Reached even when initApi threw, because the catch only logs, so the tracker runs
        // regardless of SDK init.
        sessionTracker = new SessionStateTracker(context);
        (new Thread(sessionTracker)).start();
    }

    public static void onResume(Context context) {
        if (!isEnable()) {
            return;
        }
        CalbeDexV2API.onResume(context);
    }

    public static void onPause(Context context) {
        if (!isEnable()) {
            return;
        }
        CalbeDexV2API.onPause(context);
    }

    /**
     * Also called from the tracker's background thread. It sends nothing when the SessionConfig
     * "userid" is empty. The catch covers any Throwable, including a ClassCastException if a
     * stored value is not a String.
     */
    public static void onPlayerLogin(Context context) {
        Log.d(LOG_TAG, "onPlayerLogin");
        if (!isEnable()) {
            return;
        }
        try {
            String playerId = (String) SessionConfig.getInstance().get("userid");
            String openId = (String) SessionConfig.getInstance().get("openid");
            String gameId = (String) SessionConfig.getInstance().get("gameid");
            if (!TextUtils.isEmpty(playerId)) {
                RequestVo vo = new RequestVo();
                vo.setvUsersid(playerId);
                vo.setvOpenId(openId);
                vo.setvGameId(gameId);
                CalbeDexV2API.PlayerLogin(vo);
            } else {
                Log.d("SkynetDlog", "onPlayerLogin user id is null!");
            }
        } catch (Throwable localThrowable) {
            Log.e("SkynetDlog", "onPlayerLogin error:" + localThrowable.getMessage());
        }
    }

    /**
     * Mirror of onPlayerLogin that reports a logout with the same three SessionConfig values and
     * the same empty-id guard.
     */
    public static void onPlayerLogout(Context context) {
        Log.d(LOG_TAG, "onPlayerLogout");
        if (!isEnable()) {
            return;
        }
        try {
            String playerId = (String) SessionConfig.getInstance().get("userid");
            String openId = (String) SessionConfig.getInstance().get("openid");
            String gameId = (String) SessionConfig.getInstance().get("gameid");
            if (!TextUtils.isEmpty(playerId)) {
                RequestVo vo = new RequestVo();
                vo.setvUsersid(playerId);
                vo.setvOpenId(openId);
                vo.setvGameId(gameId);
                CalbeDexV2API.PlayerLogout(vo);
            } else {
                Log.d("SkynetDlog", "user id is null!");
            }
        } catch (Throwable localThrowable) {
            Log.e("SkynetDlog", "onPlayerLogout error " + localThrowable.getMessage());
        }
    }

    /**
     * Stopping the tracker also sends a logout when it last saw the app in the foreground.
     */
    public static void onExit() {
        if (!isEnable()) {
            return;
        }
        if (sessionTracker != null)
            sessionTracker.stop();
    }

    /**
     * Runs on every public call. With initialize set to false the class is found without running
     * its static initializers. When the jar is absent, each call logs the error again.
     */
    private static boolean isEnable() {
        boolean enable = true;

        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, DlogPlugin.class.getClassLoader());
        } catch (Throwable e) {
            enable = false;
            Log.e(LOG_TAG, "dlog jar is no found!");
        }

        return enable;
    }

    /**
     * Unlike onPlayerLogin, this has no empty-id check and no catch, so SDK exceptions reach the
     * caller.
     */
    public static void PlayerLogin(String playerId, String openId, String gameId) {
        Log.d(LOG_TAG, "PlayerLogin");

        if (!isEnable()) {
            return;
        }
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        CalbeDexV2API.PlayerLogin(vo);
    }

    /**
     * Each empty argument falls back to its SessionConfig value. The map must be non-null.
     */
    public static void PlayerLogin(String playerId, String openId, String gameId, Map<Object, Object> map) {
        Log.d(LOG_TAG, "PlayerLogin for playerId,openId,gameId， map");
        if (!isEnable()) {
            return;
        }
        if (TextUtils.isEmpty(playerId)) {
            playerId = (String) SessionConfig.getInstance().get("userid");
        }
        if (TextUtils.isEmpty(openId)) {
            openId = (String) SessionConfig.getInstance().get("openid");
        }
        if (TextUtils.isEmpty(gameId)) {
            gameId = (String) SessionConfig.getInstance().get("gameid");
        }

        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        // A non-String value here throws ClassCastException. A missing key leaves the request's
        // user property unset.
        String userProperty = (String) map.get("userProperty");
        if (userProperty != null) {
            Log.d(LOG_TAG, "userProperty:" + userProperty.toString());
            vo.setUserProperty(userProperty);
        }
        CalbeDexV2API.PlayerLogin(vo);
    }

    /**
     * map.toString() runs before isEnable, so a null map throws even when the jar is absent.
     */
    public static void PlayerLogin(Map<String, Object> map) {
        Log.d(LOG_TAG, "PlayerLogin for map" + map.toString());
        if (!isEnable()) {
            return;
        }
        String playerId = (String) map.get("player_id");
        String openId = (String) map.get("open_id");
        String gameId = (String) map.get("game_id");
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        // Set even when the key is missing, passing null, unlike the four-argument overload.
        vo.setUserProperty((String) map.get("userProperty"));
        CalbeDexV2API.PlayerLogin(vo);
    }

    public static void PlayerLogout(String playerId, String openId, String gameId) {
        Log.d(LOG_TAG, "PlayerLogin for PlayerLogout");
        if (!isEnable()) {
            return;
        }
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        CalbeDexV2API.PlayerLogout(vo);
    }

    public static void PlayerRegister(String playerId, String openId, String gameId) {
        Log.d(LOG_TAG, "PlayerRegister");
        if (!isEnable()) {
            return;
        }
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        CalbeDexV2API.PlayerRegister(vo);
    }

    /**
     * The value is sent twice, once as the parameter value and once as ExtStr1.
     */
    public static void CustomEvent(String enventId, String param, String value) {
        Log.d(LOG_TAG, "CustomEvent");
        if (!isEnable()) {
            return;
        }
        Log.d("SkynetDlog", "CustomEvent inside eventID:" + enventId + " param:" + param + " value:" + value);
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId(enventId);
        vo.setEventParam(param);
        vo.setEventParamValue(value);
        vo.setExtStr1(value);
        CalbeDexV2API.CustomEventFlow(vo);
    }

    public static void MutableFlow(Map<String, Object> map) {
        Log.d(LOG_TAG, "MutableFlow");
        if (!isEnable()) {
            return;
        }
        // The caller's whole map is nested as the single value under key "KEY".
        LinkedHashMap<String, Object> flow_kv = new LinkedHashMap<String, Object>();
        flow_kv.put("KEY", map);
        CalbeDexV2API.MutableFlow(flow_kv);
    }

}
