/*
 * Receives the server's answer to the create-order request from showChargeView. On success it
 * turns the Payment and the order details it captured into the map that the plugin's pay expects.
 * It also builds a small JSON result for the game and hands both to PluginApi.pay through
 * PayResultCallback. On failure it reports ERROR to the game through onCallBack.
 */
package com.ixlavik.lingdo.manager;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.lingdo.lib.json.JsonObject2;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.ResponseError;
import com.ixlavik.lingdo.lib.net.SessionConfig;
import com.ixlavik.lingdo.manager.api.PluginApi;
import com.ixlavik.lingdo.manager.login.LoginController;
import com.ixlavik.lingdo.manager.pay.Payment;
import com.ixlavik.lingdo.plugin.PluginResult;
import com.ixlavik.lingdo.plugin.ResultCallback;

import java.util.HashMap;

final class PayOrderCallback implements ResponseCallback {
	final JointManager manager;
	final String productDes;
	final float money;
	final String productName;
	final String serverId;
	final String extraInfo;
	final String amount;
	final String rate;
	final Activity activity;
	final ResultCallback callback;

	PayOrderCallback(JointManager p, String productDes2, float money,
			String productName2, String serverId, String extraInfo2,
			String amount, String rate, Activity activity, ResultCallback callback) {
		this.manager = p;
		this.productDes = productDes2;
		this.money = money;
		this.productName = productName2;
		this.serverId = serverId;
		this.extraInfo = extraInfo2;
		this.amount = amount;
		this.rate = rate;
		this.activity = activity;
		this.callback = callback;
	}

	public final void onSuccess(Object object) {
		Log.i("debug....", "object:" + object.toString());
		// The response is taken to be a Payment, matching the class passed to
		// RequestClient.request in showChargeView.
		Payment payment = (Payment) object;

		try {
			HashMap map = new HashMap();
			// The order id comes from order_id in online mode and from id otherwise; the same
			// choice is made again for the JSON result below, so the two stay in step.
			if (SessionConfig.getInstance().isOnlineMode())
				map.put("orderId", payment.order_id);
			else {
				map.put("orderId", payment.id);
			}
			map.put("paymentstate", payment.paymentstate);
			map.put("paymethod", payment.paymethod);
			map.put("product_des", this.productDes);

			// Account and game come from the logged-in session; isGoPay checked the login before
			// the request was sent.
			map.put("gameId",
					LoginController.getInstance().getAccount().game.id);
			
			map.put("wapMoney", Float.valueOf(this.money));
			map.put("submitTime", payment.submit_time);
			map.put("gameName",
					LoginController.getInstance().getAccount().game.name);
			map.put("productName", this.productName);
			map.put("serverId", this.serverId);
			map.put("extral_info", this.extraInfo);
			map.put("product_id", payment.product_id);
			map.put("amount", this.amount);
			map.put("rate", this.rate);

			JsonObject2 orderParams = new JsonObject2();
			// A null extra string is sent as an empty string, so the JSON field is always present.
			if (this.extraInfo == null) {
				orderParams.put("extra_info", "");
			} else
				orderParams.put("extra_info", this.extraInfo);
			
			if (SessionConfig.getInstance().isOnlineMode()) {
				orderParams.put("order_id", payment.order_id);
			} else
				orderParams.put("order_id", payment.id);
			orderParams.put("server_id", this.serverId);
			PluginApi.getInstance().pay(this.activity, map,
					new PayResultCallback(this, orderParams, payment));
		} catch (Exception e) {
			// An exception while the maps are built stops the flow before pay is called, and the
			// exception is only printed.
			e.printStackTrace();
		}
	}

	public final void onFail(ResponseError paramResponseError) {
		manager.onCallBack(this.callback, PluginResult.Status.ERROR,
				"patment order create failed.");
	}
}
