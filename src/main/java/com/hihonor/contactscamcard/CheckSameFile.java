/*
 * Checks whether a file's content matches one fixed SHA-256 digest. isSame rejects an empty path
 * or a missing file. getSha256Code then streams the file through MessageDigest in 10240-byte
 * chunks, and toHexString renders the digest as lowercase hex for a plain string comparison.
 */
package com.hihonor.contactscamcard;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * CheckFile
 *
 */
public class CheckSameFile {
    private static final String TAG = "CheckSameFile";

    // expected SHA-256 hash of the reference file
    private static final String SAFEGALLERYHASH = "47ad03212d77a89bd35ce9cf79bb4d9f96650157686766dfa83b3e789c250cd9";

    private static final int BUFF_SIZE = 10240;

    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 比较文件
     *
     * @param path String
     * @return Boolean
     */
    public static boolean isSame(String path) {
        if (TextUtils.isEmpty(path)) {
            HwLog.w(TAG, "path is empty");
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            HwLog.w(TAG, "file is not exists");
            return false;
        }
        String newHash = getSha256Code(path);
        return SAFEGALLERYHASH.equals(newHash);
    }

    private static String toHexString(byte[] hash) {
        // The capacity is two hex characters per byte, so a 32-byte SHA-256 digest gives 64
        // characters.
        StringBuilder stringbuilder = new StringBuilder(hash.length << 1);
        for (int i = 0; i < hash.length; i++) {
            // Masking before the shift avoids sign extension. For example, byte 0xA7 (-89) masked
            // gives 0xA0 and shifted gives 10, which is 'a'; the low nibble 7 gives '7', so the
            // output is "a7".
            stringbuilder.append(HEX_CHAR[(hash[i] & 0XF0) >>> 4]);
            stringbuilder.append(HEX_CHAR[hash[i] & 0X0F]);
        }
        return stringbuilder.toString();
    }

    private static String getSha256Code(String path) {
        FileInputStream input = null;
        MessageDigest digest = null;
        try {
            input = new FileInputStream(path);
            byte[] buffer = new byte[BUFF_SIZE];
            digest = MessageDigest.getInstance("SHA-256");
            int len = input.read(buffer);
            // read returns -1 at end of stream, which ends the loop; each chunk feeds only the len
            // bytes actually read.
            while (len > 0) {
                digest.update(buffer, 0, len);
                len = input.read(buffer);
            }
        } catch (FileNotFoundException e) {
            HwLog.e(TAG, "file is invaild.");
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "no such method error.");
        } catch (IOException e) {
            HwLog.e(TAG, "input error in read.");
        } finally {
            // The stream is closed in finally on every path, and a failed close is only logged.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    HwLog.e(TAG, "file close failed.");
                }
            }
        }
        // digest is null when opening the file or getting the algorithm failed, and in that case
        // the result is an empty string.
        return digest == null ? "" : toHexString(digest.digest());
    }
}
