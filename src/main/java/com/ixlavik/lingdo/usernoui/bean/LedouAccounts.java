package com.ixlavik.lingdo.usernoui.bean;

/**
 * A stored account: its user name with the app key, open id and token it logged in with, and the
 * token secret in the token store.
 */
public class LedouAccounts {
	public String username;
	public String appkey;
	public String openid;
	public String token;
	public String secret;
}
