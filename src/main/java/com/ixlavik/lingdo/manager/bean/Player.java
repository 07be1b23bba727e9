/*
 * Player profile returned inside an account. Login code reads nickname and id for the last-login
 * record, and reads open_id and session_id to set up the online-mode session.
 */
package com.ixlavik.lingdo.manager.bean;

import com.ixlavik.lingdo.plugin.ProguardObject;

public final class Player extends ProguardObject
{
    public String id;
    public String nickname;
    public int gender;
    public int level;
    public int points;
    public int coins;
    public String avatar_url;
    public String last_game;
    public int total_games;
    public int total_achivements;
    public int total_friends;
    public int total_followers;

    public boolean has_password;

    public boolean is_friend;
    public long created;

    public String message;

    public String open_id;
    public String session_id;
    public boolean is_new_comer;
    public String email;
    public String phone;
    public String nick_name;
}
