package com.ixlavik.lingdo.lib.config;

import com.ixlavik.lingdo.plugin.ProguardObject;

/**
 * The init config (server "app/init" result, kept in server_config.data or config.data).
 */
public class ConfigPayload extends ProguardObject {
    /** 1 online, 2 sandbox, 3 test, 4 test_uu. */
    public int platformId;
    public boolean showDialog;
    public String downloadUrl;
}
