/*
 * Fetches the app init config from the fallback feed server and handles the reply. If the payload
 * asks for it, a dialog that cannot be cancelled offers Download or Exit. In every successful case
 * the payload is stored encrypted in the app's files directory. Download goes through
 * InitConfigDownloadListener, which opens the link and calls showRestartDialog; that dialog's
 * button leads to uninstalling this package. Every method reads BasePlugin.getInstance(), and the
 * dialog methods also need SessionConfig to hold the current Activity.
 */
package com.ixlavik.lingdo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.ixlavik.lingdo.lib.config.ConfigPayload;
import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.json.JsonCodec;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.lib.utils.DesCipher;
import com.ixlavik.lingdo.lib.utils.FileUtil;
import com.ixlavik.lingdo.lib.utils.PackageUtil;

import java.io.File;
import java.util.HashMap;

public final class InitConfigManager {
    /**
     * Shared cipher keyed with SdkConfig.INIT_CONFIG_KEY, created once when the class loads and
     * reused for every config write.
     */
    static DesCipher configCache = new DesCipher(SdkConfig.INIT_CONFIG_KEY);
    private static final String CONFIG_FILE_NAME = "server_config.data";

    public static void requestInitConfig() {
        BasePlugin basePlugin = BasePlugin.getInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("appkey", SessionConfig.getInstance().getConsumerKey());
        // The app is identified by its consumer key and the signature digest of its own package.
        // The reply is parsed into ConfigPayload for InitConfigCallback.
        hashMap.put("sign", PackageUtil.getSignatureDigest(basePlugin.getApplicationContext(), basePlugin.getApplicationContext().getPackageName()));
        RequestClient.request("POST", SdkConfig.feedFallbackUrl + "app/init", hashMap, 4352, ConfigPayload.class, new InitConfigCallback());
    }

    static void handleInitConfig(ConfigPayload configPayload) {
        BasePlugin instance = BasePlugin.getInstance();
        Activity activity = SessionConfig.getInstance().getActivity();
        if (configPayload.showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(instance.getString("dialog_initconfig_msg"));
            // The dialog cannot be cancelled, so the user must pick Download or Exit; Exit kills
            // the process through ProcessKillListener.
            builder.setCancelable(false);
            builder.setPositiveButton(instance.getString("DOWNLOAD"), new InitConfigDownloadListener(configPayload, instance));
            builder.setNegativeButton(instance.getString("EXIT"), new ProcessKillListener());
            try {
                builder.show();
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
        File file = new File(instance.getApplicationContext().getFilesDir(), CONFIG_FILE_NAME);
        try {
            if (file.exists()) {
                // The old file is deleted first. The payload is then written as JSON, encrypted,
                // and converted to bytes in the platform default charset.
                file.delete();
            }
            FileUtil.writeBytes(file, configCache.encrypt(new JsonCodec().toJson(configPayload)).getBytes());
        } catch (Exception e) {
            // Write errors are printed only when debug logging is on; otherwise a failed save is
            // silent.
            if (SdkConfig.debugLogEnabled) {
                e.printStackTrace();
            }
        }
    }

    static void showRestartDialog() {
        BasePlugin instance = BasePlugin.getInstance();
        Activity activity = SessionConfig.getInstance().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(instance.getString("dialog_initconfig_msg_2"));
        // This dialog cannot be cancelled either. Its only button opens the uninstall screen and
        // kills the process.
        builder.setCancelable(false);
        builder.setPositiveButton(instance.getString("chat_btn_sure"), new UninstallClickListener(instance));
        builder.show();
    }
}
