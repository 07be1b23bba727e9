/*
 * Plain data holder for an update check: target version, download URL, install and force flags,
 * whether the current build is latest, and a message.
 */
package com.ixlavik.lingdo.base.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

public class UpdateInfo extends ProguardObject {

    public String version;
    public String url;
    public boolean is_install;
    public boolean is_force;//是否强制更新
    public boolean is_force_download;
    public boolean is_latest;//如果当前已是最新版. false 升级新包，true 保持现状
    public String msg;//需更新的描述

}
