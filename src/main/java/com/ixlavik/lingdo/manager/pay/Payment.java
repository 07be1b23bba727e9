/*
 * Order record returned by the order-creation request. PaymentOrder.createOrder has the request
 * client parse the reply into this class. Amounts are floats, created and updated are longs, and
 * the state flags report the order, product, payment and coin steps.
 */
package com.ixlavik.lingdo.manager.pay;

import com.ixlavik.lingdo.plugin.ProguardObject;

public class Payment extends ProguardObject
{
    public String id;
    public String submit_time;
    public String player_id;
    public String product_id;
    public String server_id;
    public String channel_id;
    public String game_id;
    /**
     * Nested details of the ordered product.
     */
    public Product product;
    public int quantity;
    public float price;
    public float discount_amount;
    public float amount;
    public int paymethod;
    
    public boolean orderstate;
    public boolean productstate;

    public String card_no;
    public String card_pwd;
    public int type;
    public int playercoins;
    public String product_name;
    public String extra;
    public float recharge;
    public String open_id;
    public String extral_info;
    
    public String act_id;
/**处理状态码*/  
    public int code;
    
    public long created;
    public long updated;

    public String nudid;
/** 支付链接地址 */
    public String payment_url;

    public boolean paymentstate;
    public boolean buycoinstate;
    public boolean decutcoinstate;
    public String order_id;

}
