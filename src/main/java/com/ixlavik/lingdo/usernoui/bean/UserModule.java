package com.ixlavik.lingdo.usernoui.bean;

/**
 * A module of the user plugin.
 */
public class UserModule {
}
