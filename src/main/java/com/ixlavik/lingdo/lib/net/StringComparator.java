/*
 * Orders strings lexicographically by String.compareTo; non-String arguments fail the casts with
 * ClassCastException.
 */
package com.ixlavik.lingdo.lib.net;

import java.util.Comparator;

/**
 * The string comparator.
 * 
 */
final class StringComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareStrings((String)o1, (String)o2);
    }

    private static int compareStrings(String source, String target) {
        return source.compareTo(target);
    }

}
