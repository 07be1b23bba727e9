package com.ixlavik.lingdo.lib.net;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.utils.BasicConfigPrefs;
import com.ixlavik.lingdo.lib.utils.DeviceInfo;
import com.ixlavik.lingdo.lib.utils.NudidUtils;

import java.util.HashMap;

/**
 * The SDK session: the values the SDK and its plugins share, over the game's config store
 * (LingdoConfig), with the Activity and Context the session runs in.
 */
public final class SessionConfig {

    private static SessionConfig instance;

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private Context context;

    private Activity activity;

    private SessionConfig(Context context) {
        this.context = context;
    }

    /** Starts a new session on this context; the SDK's preferences open with it. */
    public static SessionConfig init(Context context) {
        BasicConfigPrefs.init(context);
        instance = new SessionConfig(context);
        return instance;
    }

    /** The current session, or null before {@link #init}. */
    public static SessionConfig getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /** The session's value, else the game's config value, else null. */
    public synchronized Object get(String key) {
        Object value = values.get(key);
        return value != null ? value : LingdoConfig.getInstance(context).getValue(key);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Called once the values are set: requests waiting for the user's token go out when it is ready. */
    public void commit() {
        RequestClient.QUEUE.release();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The game's key; the consumer key of the OAuth signatures. */
    public String getConsumerKey() {
        return getString("consumer_key");
    }

    public String getConsumerSecret() {
        return getString("consumer_secret");
    }

    public String getChannelId() {
        return getString("channel_id");
    }

    public String getUdid() {
        return DeviceInfo.getUdid(context);
    }

    public String getNudid() {
        return NudidUtils.getNudid(context);
    }

    /** The game type "1" from the config, as SdkConfig reads it. */
    public boolean isOnlineMode() {
        return SdkConfig.isOnlineMode();
    }

    public String getSdkVersion() {
        return SdkConfig.SDK_VERSION;
    }

    public String getGameId() {
        return getString("game_id");
    }

    public String getGameSecret() {
        return getString("game_secret");
    }

    public String getChannelKey() {
        return getString("channel_key");
    }

    /** Ends the session, and with it the process, after delayMs (now when negative). */
    public void setSessionExpire(long delayMs) {
        new ProcessKillHandler(Looper.getMainLooper()).sendEmptyMessageDelayed(0, delayMs);
    }
}
