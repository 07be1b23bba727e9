/*
 * Checked exception for utility errors, created either empty or with a message.
 */
package com.ixlavik.lingdo.lib.utils;

final public class UtilException extends Exception {
    /**
     * The serial version ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public UtilException() {
    }

    public UtilException(String error) {
        super(error);
    }
}
