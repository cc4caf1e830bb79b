/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk): an SDK failure.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    private static final long serialVersionUID = 1L;

    public CyanException(String message) {
        super(message);
    }
}
