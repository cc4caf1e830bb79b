/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): an SDK failure.
 */
package com.youzan.sdk;

public class YouzanException extends Exception {

    private static final long serialVersionUID = 1L;

    public YouzanException(String message) {
        super(message);
    }
}
