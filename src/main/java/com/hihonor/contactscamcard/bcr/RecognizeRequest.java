/*
 * Holds the path of one image to recognize, built either from an intent's output_path extra or
 * from an array of files. Callers can decode the image on demand and, after recognition, remove
 * the photo's "CCardPhoto-" parent folder.
 */
package com.hihonor.contactscamcard.bcr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;

import java.io.File;
import java.io.IOException;

public class RecognizeRequest {
    private static final String TAG = RecognizeRequest.class.getSimpleName();
    private String mPath;

    public String getPath() {
        return mPath;
    }

    /**
     * True only when a path was set; resolveRequest leaves it null when the extra is missing.
     */
    public boolean avalible() {
        return mPath != null;
    }

    /**
     * Decodes the file again on every call and returns null if it cannot be decoded.
     */
    public Bitmap getImage() {
        return BitmapFactory.decodeFile(mPath);
    }

    public void deleteFile() {
        // Only paths containing this app's package string are considered; any other path returns
        // without touching the disk.
        boolean isApplicationPath = mPath != null && mPath.contains("com.hihonor.contactscamcard");
        if (!isApplicationPath) {
            return;
        }
        File file = new File(mPath);
        if (!file.exists()) {
            HwLog.w(TAG, "delete file path is null");
            return;
        }

        File parentFile = file.getParentFile();
        try {
            if (parentFile == null) {
                HwLog.w(TAG, "parentFile is null");
                return;
            }
            String dirName = parentFile.getCanonicalPath();
            // Takes the last segment of the parent path, so .../cache/CCardPhoto-7 yields
            // CCardPhoto-7. For the root "/" the slash is the last character, so dirName becomes
            // null and nothing is deleted.
            int lastSlashIndex = dirName.lastIndexOf("/");
            if (lastSlashIndex < dirName.length() - 1) {
                dirName = dirName.substring(lastSlashIndex + 1);
            } else {
                dirName = null;
            }
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "dirName : " + dirName);
            }
            if (dirName != null) {
                if (dirName.startsWith("CCardPhoto-")) {
                    // Removes the whole parent directory recursively, including the image and any
                    // sibling files.
                    CCardPhotoUtils.delete(parentFile);
                }
            }

        } catch (IOException e) {
            HwLog.e(TAG, "deleteFile has io exception");
        }
    }

    public static RecognizeRequest resolveRequest(Intent intent) {
        RecognizeRequest r = new RecognizeRequest();
        String filePath = IntentHelper.getStringExtra(intent, "output_path");
        if (filePath != null) {
            r.mPath = filePath;
        }
        return r;
    }

    /**
     * Returns an empty array for null or empty input, otherwise one request per file in the same
     * order.
     */
    public static RecognizeRequest[] resoveRequest(File[] files, Context context) {
        if (files == null || files.length == 0) {
            return new RecognizeRequest[0];
        }
        RecognizeRequest[] requests = new RecognizeRequest[files.length];
        int i = 0;
        for (File file : files) {
            RecognizeRequest request = new RecognizeRequest();
            request.mPath = CardUtil.getCanonicalFilePath(file);
            requests[i] = request;
            i++;
        }
        return requests;
    }
}
