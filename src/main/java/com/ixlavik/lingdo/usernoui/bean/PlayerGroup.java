package com.ixlavik.lingdo.usernoui.bean;

/**
 * The player's payment group (get_player_payment_group).
 */
public class PlayerGroup {
}
