/*
 * Shares its simple name with java.lang.Throwable, so code in this package must spell out
 * java.lang.Throwable for the standard type. The three codes run from 1000 to 1002.
 */
package com.seltalia.library.net.neterror;

/**
 * An error of a backend request in the form the subscribers handle: a code (the HTTP status for an
 * HTTP error, NetErrorHandler's codes otherwise) and a message fit for a toast.
 */
public class Throwable extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int NETWORK_ERROR = 1002;
    public static final int PARSE_ERROR = 1001;

    private final int code;

    public Throwable(java.lang.Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
