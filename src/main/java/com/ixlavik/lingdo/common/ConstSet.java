/*
 * Shared constants: a token-expiry result code, the key strings used in payment and role-data
 * maps, and the two function-type codes for logout and account switch.
 */
package com.ixlavik.lingdo.common;

public class ConstSet {
	/**
	 * Same value, 1001, as FUNC_TYPE_SWITCH_ACCOUNT.
	 */
	public static final int TOKEN_EXPIRED = 1001;
	public static final String GAME_ID = "gameId";
	public static final String GAME_NAME = "gameName";
	public static final String PAY_PRICE = "wapMoney";
	public static final String PAY_RATE = "rate";
	public static final String PAY_QUANTIFIER = "quantifier";
	/**
	 * Holds the same key string as DATA_KEY_SERVER_ID, so both constants address one map entry.
	 */
	public static final String PAY_SERVER_ID = "serverId";
	public static final String PAY_PRODUCT_ID = "product_id";
	public static final String PAY_PRODUCT_NAME = "productName";
	public static final String PAY_PRODUCT_DES = "product_des";
	public static final String PAY_AMOUNT = "amount";
	public static final String PAY_EXTRAL_INFO = "extral_info";
	public static final String PAY_PAYMETHOD = "paymethod";
	public static final String PAY_NOTIFYURl = "notifyurl";
	public static final String PAY_ORDER_ID = "orderId";
	public static final String PAY_SUBMIT_TIME = "submitTime";
	public static final String PAY_PAYMENT_STATE = "paymentstate";
	public static final String DATA_KEY_BALANCE = "balance";
	public static final String DATA_KEY_VIP_LEVEL = "vipLevel";
	public static final String DATA_KEY_ROLE_LEVEL = "roleLevel";
	public static final String DATA_KEY_ROLE_NAME = "roleName";
	public static final String DATA_KEY_ROLE_ID = "roleId";
	public static final String DATA_KEY_ROLE_CREATE_TIME = "roleCTime";
	public static final String DATA_KEY_SERVER_ID = "serverId";
	public static final String DATA_KEY_SERVER_NAME = "serverName";
	public static final String DATA_KEY_ZONE_NAME = "zoneName";
	public static final String DATA_KEY_ROLE_LEVEL_TIME = "roleLevelMTime";
	public static final String DATA_KEY_ZONE_ID = "zoneId";
	public static final String DATA_KEY_DATA_TYPE = "dataType";
	public static final String DATA_KEY_PARTY_NAME = "partyName";
	/**
	 * The function-type codes sit next to each other, 1000 and 1001.
	 */
	public static final int FUNC_TYPE_LOGOUT = 1000;
	public static final int FUNC_TYPE_SWITCH_ACCOUNT = 1001;
}
