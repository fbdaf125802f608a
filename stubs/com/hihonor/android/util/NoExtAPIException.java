// Stand-in for a device-framework class that this machine lacks: thrown when a device API is
// not available.
package com.hihonor.android.util;

/**
 * Thrown when a device extension API is missing.
 */
public class NoExtAPIException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message the reason
     */
    public NoExtAPIException(String message) {
        super(message);
    }
}
