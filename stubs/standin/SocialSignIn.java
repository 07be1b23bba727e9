// Stand-in for what the QQ, WeChat and Sina sign-in SDKs share, used by their stand-ins (stubs/com/...):
// the user signed in on this device per platform (their local record), and the plugin side of the QQ
// and WeChat ones. Not part of the SDK.
package standin;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lingdo.plugin.Plugin;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class SocialSignIn extends Plugin {

    private static final Map<String, String> users = new HashMap<String, String>();

    private final String platform;

    protected SocialSignIn(String platform) {
        this.platform = platform;
    }

    @Override
    protected void onInitialize(Context appContext) {
    }

    public void init(Activity activity, Map<String, Object> params) {
    }

    public void loginWithLocalRecord(ResultCallback callback) {
        signInAgain(platform, callback);
    }

    public void logout(Context context, ResultCallback callback) {
        signOut(platform, callback);
    }

    /** Signs the device's user of the platform in (a new one the first time). */
    public static synchronized void signIn(String platform, ResultCallback callback) {
        if (!users.containsKey(platform)) {
            users.put(platform, platform + UUID.randomUUID().toString().replace("-", ""));
        }
        answer(platform, callback);
    }

    /** Signs in with the local record; an error when the platform has none. */
    public static synchronized void signInAgain(String platform, ResultCallback callback) {
        if (users.containsKey(platform)) {
            answer(platform, callback);
        } else {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no local record"));
        }
    }

    public static synchronized void signOut(String platform, ResultCallback callback) {
        users.remove(platform);
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, platform));
        }
    }

    /** The signed-in user of the platform, or null. */
    public static synchronized String user(String platform) {
        return users.get(platform);
    }

    /** OK with the account server's path that gives this user's token, and the platform. */
    private static void answer(String platform, ResultCallback callback) {
        Map<String, String> signedIn = new HashMap<String, String>();
        signedIn.put("path", platform + "/social_login_callback?openid=" + users.get(platform));
        signedIn.put("login_platform", platform);
        callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, signedIn));
    }
}
