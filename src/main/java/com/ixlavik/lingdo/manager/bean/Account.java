/*
 * Model for the account-info response, grouping the player, the game, the security settings and
 * the payment group.
 */
package com.ixlavik.lingdo.manager.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

public class Account extends ProguardObject
{
    public Player player;
    public Game game;
    public Security security;
    
    /** 支付相关信息 */
    public String paymentGroup;
}
