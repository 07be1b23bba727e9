/*
 * Creates a recharge order on the server and delivers the parsed Payment to a callback.
 * createOrder is static and needs no instance. The session's online-mode flag picks the endpoint
 * and which identity fields are sent.
 */
package com.ixlavik.lingdo.manager.pay;

import android.util.Log;

import com.ixlavik.lingdo.lib.config.SdkConfig;
import com.ixlavik.lingdo.lib.net.RequestClient;
import com.ixlavik.lingdo.lib.net.ResponseCallback;
import com.ixlavik.lingdo.lib.net.SessionConfig;

import java.util.HashMap;

/**
 * 支付订单生成
 * */
public final class PaymentOrder
{
    private PaymentOrder()
    {
    }
    
    /**
     * Created lazily on the first getInstance call.
     */
    private static PaymentOrder instance;
    
    public static PaymentOrder getInstance()
    {
        if (instance == null)
            instance = new PaymentOrder();
        return instance;
    }
    
    public static final int TYPE_RECHARGE = 8;
    
    public static final int PAYMETHOD_DEFAULT = 2;
    
    public static void createOrder(int paymentType, int quantity, float price,
            HashMap<String, Object> payParams, ResponseCallback callback)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Numbers are sent as strings, so a price of 6.0f goes out as "6.0" under both recharge
        // and price. Quantity is the integer 1.
        params.put("type", TYPE_RECHARGE + "");
        params.put("recharge", String.valueOf(price));
        params.put("quantity", 1);
        params.put("channel_id", SessionConfig.getInstance().getChannelId());
        params.put("price", String.valueOf(price));

        params.put("paymethod", String.valueOf(paymentType));
        String url;
        // Online mode sends the stored openid to a full URL. Offline mode sends the game type and
        // SDK version to a relative path.
        if (SessionConfig.getInstance().isOnlineMode())
        {
            params.put("open_id", SessionConfig.getInstance().get("idreamsky_openid"));
            url = SdkConfig.unolFeedUrl + "order/created";
        }
        else
        {
            params.put("auth_game_type", SessionConfig.getInstance().getString("game_type"));
            params.put("cli_ver", SessionConfig.getInstance().getString("sdk_version"));
            url = "payments/create";
        }
        // Added last, so caller-supplied entries replace any default with the same key, such as
        // price.
        if (!payParams.isEmpty())
            params.putAll(payParams); // 附加的支付参数
        Log.d("Order","payParams:"+params.toString());
        RequestClient.request("POST", url, params,
                1048833,
                Payment.class, callback);
    }
}
