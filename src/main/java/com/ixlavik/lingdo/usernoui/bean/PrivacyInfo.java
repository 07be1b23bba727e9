package com.ixlavik.lingdo.usernoui.bean;

/**
 * The player's privacy settings (accounts/getPrivacy).
 */
public class PrivacyInfo {
	public boolean has_password;
}
