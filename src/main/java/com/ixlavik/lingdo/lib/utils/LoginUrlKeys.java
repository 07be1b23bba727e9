/*
 * Defines the key string that names the login OAuth URL setting.
 */
package com.ixlavik.lingdo.lib.utils;

/**
 * 登录接口key utils
 */
public final class LoginUrlKeys {

    public static final String loginOauthUrl = "login_oauth_url";
}
