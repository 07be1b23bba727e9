/*
 * Abstract source whose subclasses supply a list of Item objects.
 */
package com.ixlavik.lingdo.plugin;

import java.util.ArrayList;

public abstract class ItemProvider {
	/**
	 * @return The items
	 */
	public abstract ArrayList<Item> getItems();
}
