/*
 * Declares a charging contract for plugins: a boolean flag set and read through a setter and
 * getter pair, an exit prompt, and purchase or charge-view calls that report their outcome through
 * a ResultCallback.
 */
package com.ixlavik.lingdo.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.lingdo.plugin.ResultCallback;

public interface ChargeFrameInterface extends PluginInterface {
  public void setCharegeOnce(boolean hasCharged);

  public boolean getCharegeOnce();

  public void showExit(Activity activity, ResultCallback exitCallback);

  public void purchaseProduct(String productId, float productPrice,
      String uiMode, String playerId, String zoneId,
      ResultCallback payAndCheckResultCallback);

  public void showChargeView(float productPrice, String productName,
      String playerId, String zoneId, ResultCallback payResultCallback);

  /**
   * This overload takes the price as a String, unlike the float price in the other showChargeView,
   * so callers pass it as text.
   */
  public void showChargeView(String productId, String productPrice,
      ResultCallback payResultCallback);
}
