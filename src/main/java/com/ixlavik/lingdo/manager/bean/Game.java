/*
 * Game details returned inside an account. Its id is passed along when a player login is tracked.
 */
package com.ixlavik.lingdo.manager.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

public class Game extends ProguardObject
{
    public String id;
    public String name;
    public String abbreviated_name;
    public String bundle_id;
    public String icon_url;
    public String description;
    public long release_date;
    public int player_count;
}
