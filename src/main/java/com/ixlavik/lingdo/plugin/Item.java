package com.ixlavik.lingdo.plugin;

/**
 * One entry of an ItemProvider's list.
 */
public class Item {
}
