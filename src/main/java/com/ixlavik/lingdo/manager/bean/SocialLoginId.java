/*
 * Reply of the openid/session exchange. Its player_id becomes the session's userid.
 */
package com.ixlavik.lingdo.manager.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

/**
 * 第三方登录后，openid存取
 * 
 */
public class SocialLoginId extends ProguardObject
{
    public String openid;
    public String sessionid;
    public String player_id;
}
