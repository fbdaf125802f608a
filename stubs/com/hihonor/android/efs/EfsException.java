// Stand-in for a device-framework class that this machine lacks: the error of the encrypted
// content channel.
package com.hihonor.android.efs;

/**
 * Thrown when content cannot be decrypted.
 */
public class EfsException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception.
     *
     * @param message the reason
     */
    public EfsException(String message) {
        super(message);
    }
}
