package com.ixlavik.lingdo.manager.pay;

import com.ixlavik.lingdo.plugin.ProguardObject;

/**
 * Product attached to a Payment; type is compared with the TYPE constants below.
 */
public class Product extends ProguardObject
{
    /**
     * Product type values as the server sends them.
     */
    public static final int TYPE_ACTIVATION = 0;
    public static final int TYPE_CONSUMABLE = 1;
    
    public String id;
    public String identifier;
    public String name;
    public String description;
    public float price;
    public String icon;
    public int type;
    public int maxperplayer;
    public int duration;
    
    public String description_cm;
    public String description_ct;
    
    public long created;
    public long updated;
}
