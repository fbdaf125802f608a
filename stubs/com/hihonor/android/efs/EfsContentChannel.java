// Stand-in for a device-framework class that this machine lacks. There is no device key store
// here, so nothing can be decrypted: every call fails with EfsException.
package com.hihonor.android.efs;

import android.content.Context;
import android.util.Log;

/**
 * Decrypts content with the device key store.
 */
public final class EfsContentChannel {
    private static final String TAG = "EfsContentChannel";

    private EfsContentChannel() {
    }

    /**
     * Decrypts content. Always fails on this machine, which has no device key store.
     *
     * @param context the context
     * @param content the encrypted bytes
     * @return never returns normally
     * @throws EfsException always, since there is no device key store
     */
    public static String contentDecrypt(Context context, byte[] content) throws EfsException {
        int length = content == null ? 0 : content.length;
        Log.w(TAG, "contentDecrypt: no device key store, cannot decrypt " + length + " bytes");
        throw new EfsException("no device key store");
    }
}
