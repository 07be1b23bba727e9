/*
 * Translates the plugin's payment result for the game callback, using the manager and callback of
 * the parent PayOrderCallback.
 */
package com.ixlavik.lingdo.manager;

import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.lib.utils.DebugLog;
import com.ixlavik.lingdo.manager.pay.Payment;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

final class PayResultCallback implements ResultCallback {
	final PayOrderCallback parent;
	final JsonObject2 orderParams;
	final Payment payment;

	PayResultCallback(PayOrderCallback payOrderCallback, JsonObject2 orderParams2,
			Payment payment2) {
		this.parent = payOrderCallback;
		this.orderParams = orderParams2;
		this.payment = payment2;
	}

	public final void onHandlePluginResult(PluginResult pluginResult) {
		DebugLog.debug(this.parent.manager.logTag, "onHandlePluginResult result"
				+ pluginResult.getStatus());
		// On OK the game gets the order JSON (extra info, order id, server id) rather than the
		// plugin's text, and the order then goes to the tracker through marsTrack; TOKEN_EXIPRED
		// and CANCEL pass through with the plugin text, and any other status is reported as ERROR.
		if (pluginResult.getStatus() == PluginResult.Status.OK) {
			String pluginResultText = pluginResult.getText();
			DebugLog.info(this.parent.manager.logTag, "payment result msg:"
					+ pluginResultText);
			this.parent.manager.onCallBack(this.parent.callback,
					PluginResult.Status.OK, this.orderParams);
			this.parent.manager.marsTrack(this.parent.activity,
					this.payment.paymethod, this.parent.money,
					this.parent.extraInfo);
		} else if (pluginResult.getStatus() == PluginResult.Status.TOKEN_EXIPRED)
			this.parent.manager.onCallBack(this.parent.callback,
					PluginResult.Status.TOKEN_EXIPRED, pluginResult.getText());
		else if (pluginResult.getStatus() == PluginResult.Status.CANCEL)
			this.parent.manager.onCallBack(this.parent.callback,
					PluginResult.Status.CANCEL, pluginResult.getText());
		else
			this.parent.manager.onCallBack(this.parent.callback,
					PluginResult.Status.ERROR, pluginResult.getText());
	}
}
