/*
 * Empty class that adds no fields or methods to Object.
 */
package com.ixlavik.lingdo.plugin;

public class ProguardObject {
}
