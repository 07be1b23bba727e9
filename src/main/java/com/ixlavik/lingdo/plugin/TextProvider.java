/*
 * Single-method interface for anything that can supply a String through getText.
 */
package com.ixlavik.lingdo.plugin;

public interface TextProvider {
	public abstract String getText();
}
