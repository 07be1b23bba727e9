/*
 * Empty marker interface that declares no methods.
 */
package com.ixlavik.lingdo.plugin;

public interface ProguardMethod {
}
