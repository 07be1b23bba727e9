/*
 * Wraps the PluginAPI push library in static helpers. initPush initialises the library with a
 * Context, and bindUidAndUdid binds a player id and then checks integration status. The check
 * reads the app's manifest meta-data; when debug logging or the check flag is on, it shows a
 * success toast or posts a PushErrorToast to the main thread.
 */
package com.ixlavik.lingdo.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.plugin.Plugin;
import com.zennenex.plugin.PluginAPI;

public class PushPlugin extends Plugin {
  private static PushPlugin instance;
  
  
  private static PushPlugin getInstance() {
    if (instance == null) {
      instance = new PushPlugin();
    }
    return instance;
  }
  
  /**
   * Any exception from initialisation is printed and swallowed, so callers get no failure signal.
   */
  public static void initPush(Context c) {
    try {
      PluginAPI.initialize(c);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static final void bindUidAndUdid(Activity activity, String playerId) {
    try {
      PluginAPI.bindPlayerIdAndUdid(activity, playerId);
      // This runs only if binding did not throw, since an exception jumps straight to the catch
      // and skips the status check.
      isPushEnable(activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onInitialize(Context appContext) {
    
  }
  
  // Shows a toast with the push integration status when debug logging or the check tool flag is on
  public static void isPushEnable(final Activity activity) {
    try {
      final Bundle metaData =
          activity.getPackageManager()
                  .getApplicationInfo(activity.getPackageName(),
                      PackageManager.GET_META_DATA).metaData;
      // A missing meta-data bundle or an absent key both give false, because of the null check and
      // because getBoolean defaults to false.
      final boolean isCheckOpen = metaData != null && metaData.getBoolean("Idreamsky-check-tool");
      Log.d("tag", "isCheckOpen:" + isCheckOpen);
      boolean isPlugged = PluginAPI.isPlugged(activity);
      if (SdkConfig.debugLogEnabled || isCheckOpen) {
        if (isPlugged)
          Toast.makeText(activity, "恭喜你成功接入Push！", Toast.LENGTH_LONG).show();
        else {
          // The failure toast is posted to the main looper, while the success toast above is shown
          // directly on the calling thread.
          new Handler(Looper.getMainLooper()).post(new PushErrorToast(activity));
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
  
}
