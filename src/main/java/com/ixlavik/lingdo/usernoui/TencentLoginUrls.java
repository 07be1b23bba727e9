/*
 * Holds login callback addresses as static strings. Two are built from SdkConfig.feedUrl when the
 * class is first loaded, and two are fixed literals.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.config.SdkConfig;

public final class TencentLoginUrls {
    /**
     * Not final, and computed once at class load, so a later change to feedUrl is not reflected
     * here.
     */
    public static String TENCENT_CALLBACK_URL = SdkConfig.feedUrl + "tencentsns/callback";
    public static final String TENCENT_AUTH_CALLBACK_URL = "auth://tauth.qq.com/tencentsns/callback";
    public static String TENCENT_SOCIAL_LOGIN_CALLBACK_URL = SdkConfig.feedUrl + "tencent/social_login_callback";
    public static final String SKYNET_TENCENT_URL = "skynet://sns/tencent";
}
