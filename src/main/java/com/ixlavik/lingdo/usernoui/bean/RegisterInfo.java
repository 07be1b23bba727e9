package com.ixlavik.lingdo.usernoui.bean;

/**
 * The token pair of a new account (account/register).
 */
public class RegisterInfo {
	public String token_key;
	public String token_secret;
}
