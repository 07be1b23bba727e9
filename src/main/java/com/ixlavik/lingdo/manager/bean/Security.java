/*
 * Per-account settings: three flags that allow achievements to be posted to social services, plus
 * a phone number.
 */
package com.ixlavik.lingdo.manager.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

public class Security extends ProguardObject
{
    public boolean allow_achivement_send_weibo_tencent;
    public boolean allow_achivement_send_weibo_sina;
    public boolean allow_achivement_send_weibo_renren;
    public String phone;
}
