/*
 * Process-wide plugin that starts the SDK: it checks for updates, requests the remote init config,
 * requests channel access and starts an optional module found by reflection. It also serves
 * localized strings and drawables from its resource manager. It sends API requests whose replies
 * come back through RequestCallback. After login it opens the PSDK flow when that class is
 * present. onInitialize must run before getConfig, getString or getDrawable, because that is where
 * config and resources are created.
 */
package com.ixlavik.lingdo.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.idreamsky.psdk.PSDK;
import com.ixlavik.lingdo.lib.net.LingdoConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResourceManager;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.FuncManager;
import com.ixlavik.lingdo.plugin.Plugin;
import com.ixlavik.lingdo.plugin.PluginHelper;
import com.ixlavik.lingdo.plugin.ResultCallback;
import com.ixlavik.lingdo.plugin.interfaces.OnLoginListener;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BasePlugin extends Plugin implements OnLoginListener {
    String tag = BasePlugin.class.getSimpleName();
    private LingdoConfig config;

    private static BasePlugin instance;
    private ResourceManager resources;

    /**
     * Lazily created singleton; the constructor is private, so this is the only way to obtain the
     * plugin, and InitConfigManager reaches it this way.
     */
    public static BasePlugin getInstance() {
        if (instance == null) {
            instance = new BasePlugin();
        }
        return instance;
    }

    private BasePlugin() {
    }

    /**
     * Helper init runs first. The update check and the init-config request then reply through
     * callbacks, so their dialogs can appear after this method returns.
     */
    public void initialize(Activity activity, String gameVersion, String gameTag, ResultCallback callback, boolean landscape) {

        PluginHelper.init(activity);

        // 检查更新
        new UpdateChecker(this).checkUpdate(new UpdateDialogHandler(this));

        InitConfigManager.requestInitConfig();

        FuncManager.getInstance().requestChannelAccess();

        initMars(activity);
    }

    public String getConfig(String key) {
        return config.getValue(key);
    }

    public void requestApi(String method, String path, boolean auth, HashMap<String, Object> data, ResultCallback callback) {
        // The auth flag only changes the request flags by one (4353 instead of 4352);
        // RequestClient interprets the bits.
        int flags = auth ? 4353 : 4352;
        // No result class is passed, and RequestCallback wraps the reply body in a PluginResult
        // for the caller's callback.
        RequestClient.request(method, path, data, flags, null, new RequestCallback(this, callback));
    }

    @Override
    protected void onInitialize(Context context) {
        resources = new ResourceManager(context);
        config = LingdoConfig.getInstance(context);
        resources.addResource("ids_lingdo/base", "string", "values.xml");
        resources.load();
    }

    @Override
    public String getString(String key) {
        return resources.getString(key);
    }

    @Override
    public Drawable getDrawable(String key) {
        return resources.getDrawable(key);
    }

    @Override
    public void onUserLoggedIn(Activity activity) {
        psdk();
    }

    /**
     * Calls a static initialize method by reflection, so the plugin still runs when that class is
     * absent. Any missing class or method, or a failure inside the call, is caught and only
     * printed. Arguments are the session's game id, secret, channel key, game version, consumer
     * key and channel id, in that order.
     */
    private void initMars(Context context) {
        Method method;
        try {
            Class<?> cls = Class.forName("com.is.mars.marsInterface");
            method = cls.getMethod("initialize", Context.class, String.class, String.class, String.class, String.class, String.class, String.class);
            method.invoke(null, context
                    , SessionConfig.getInstance().getGameId()
                    , SessionConfig.getInstance().getGameSecret()
                    , SessionConfig.getInstance().getChannelKey()
                    , SessionConfig.getInstance().getString("game_version")
                    , SessionConfig.getInstance().getConsumerKey()
                    , SessionConfig.getInstance().getChannelId());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on login. Reads the user id from the session and opens PSDK on the session Activity
     * with a PsdkCallback, which forwards the returned record for certification.
     */
    private void psdk() {
        // <------------------- PSDK 接入 --------------------->
        if (isPSDKEnable()) {
            try {
                String userId = (String) SessionConfig.getInstance().get("userid");
                PSDK.open(SessionConfig.getInstance().getActivity(), userId, new PsdkCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes for the PSDK class by name so that its absence disables the flow instead of failing.
     * Catching Throwable also covers linkage errors.
     */
    private boolean isPSDKEnable() {
        try {
            Class.forName("com.idreamsky.psdk.PSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
