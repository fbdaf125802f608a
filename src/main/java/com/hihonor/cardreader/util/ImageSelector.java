/*
 * Lets an activity pick an image from a gallery app and passes a cached copy of it to card
 * recognition. init clears the cached photos, stores the activity and flag, and returns a cache
 * path named by timestamp. startPickImage opens the pick screen with request code 0.
 * handleActivityResult accepts only RESULT_OK with that code, and startRecognizeFromGallery copies
 * the picked image into a timestamped cache file and hands its path to CardUtil. init must run
 * before a result arrives, because the result path uses the activity that init stored.
 */
package com.hihonor.cardreader.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.contactscamcard.CommonUtils;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.bcr.CCardPhotoUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ImageSelector class
 *
 */
public final class ImageSelector {
    private static final String TAG = ImageSelector.class.getSimpleName();

    /**
     * Content Uri of the destination copy, built from the cache file each time a picked image is
     * handled.
     */
    private Uri mUri;

    /**
     * File path of that copy; this is the path given to recognition.
     */
    private String mPath;

    private boolean mIsRequestPrise = false;

    /**
     * Set only by init and read when handling the pick result, so a result handled before init
     * gets a null activity.
     */
    private Activity mActivity;

    /**
     * init method
     *
     * @param activity
     * @param isRequestPrise
     * @return temp photo directory path
     */
    public String init(Activity activity, boolean isRequestPrise) {
        File cacheFile = CCardPhotoUtils.getCacheFile(activity);
        // Earlier cached photos are cleaned before a new path is built, so each session starts
        // from an emptied cache location.
        CCardPhotoUtils.cleanCachedPhoto(cacheFile);
        String photoTempDirectoryName = generateTempPhotoFileDirectory();
        // The path stays empty when there is no cache file or the canonical path throws.
        String filePath = "";
        if (cacheFile != null) {
            try {
                filePath = cacheFile.getCanonicalPath() + File.separator + photoTempDirectoryName;
            } catch (IOException e) {
                HwLog.e(TAG, "init comes an exception.");
            }
        }
        mIsRequestPrise = isRequestPrise;
        mActivity = activity;
        return filePath;
    }

    /**
     * 读取相册的方法
     *
     * @param activity
     */
    public void startPickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        String pkg = "com.android.gallery3d";
        if (CommonUtils.isPackageInstalled(activity,"com.hihonor.photos")) {
            pkg = "com.hihonor.photos";
        }
        intent.setPackage(pkg);
        intent.setType("image/*");
        ComponentStartHelper.startActivityForResult(activity, intent, 0,
            "ImageSelector#startPickImage");
        HwLog.authPrintf(TAG, "startPickImage", "读取图片");
    }

    /**
     * 接收图片返回的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return boolean
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one startPickImage uses, so only that request's successful result
        // is handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            startRecognizeFromGallery(mActivity, data);
            return true;
        }
        return false;
    }

    /**
     * 获取图片的方法
     *
     * @param activity
     * @param data
     */
    private void startRecognizeFromGallery(Activity activity, Intent data) {
        Uri extraPhotoPictureUri = IntentHelper.getData(data);
        // A result with no data Uri does nothing.
        if (extraPhotoPictureUri != null) {
            File cacheFile = CCardPhotoUtils.getCacheFile(activity);
            String tempPhotoFileDirectory = generateTempPhotoFileDirectory();
            String photoFileName = generateTempPhotoFileName();
            String photoFilePath = "";
            if (cacheFile != null) {
                try {
                    photoFilePath = cacheFile.getCanonicalPath() + File.separator + tempPhotoFileDirectory;
                } catch (IOException e) {
                    HwLog.e(TAG, "startRecognizeFromGallery comes an exception.");
                }
            }
            // When the space check fails, the method returns before mUri or mPath is set and
            // before recognition starts.
            if (!CardUtil.getAvailableSpace(photoFilePath)) {
                HwLog.w(TAG, "Storage for cache dir is unavailable.");
                return;
            }
            mUri = CCardPhotoUtils.generatePhotoUri(activity, new File(photoFilePath, photoFileName));
            // With an empty directory path, mPath stays empty instead of becoming a bare separator
            // plus the file name.
            if (!"".equals(photoFilePath)) {
                mPath = photoFilePath + File.separator + photoFileName;
            } else {
                mPath = photoFilePath;
            }
            // A SecurityException from reading the source Uri is only logged, and recognition
            // still starts on mPath.
            try {
                CCardPhotoUtils.savePhotoFromUriToUri(activity, extraPhotoPictureUri, mUri);
            } catch (SecurityException e) {
                HwLog.e(TAG, "Did not have read-access to uri.");
            }
            CardUtil.startSingleRecognizeFromGallery(mActivity, mPath);
        }
    }

    /**
     * 生成文件夹的名字
     *
     * @return string
     */
    private static String generateTempPhotoFileDirectory() {
        long time = System.currentTimeMillis();
        // 生成一个以当前时间戳命名的文件名
        Date date = new Date(time);
        String fileName = "CCardPhoto-";
        // 'IMG' is a quoted literal, and Locale.US keeps the digits ASCII; the result is
        // "CCardPhoto-IMG_" followed by yyyyMMdd_HHmmss.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        fileName += dateFormat.format(date);
        return fileName;
    }

    /**
     * 生成文件名字
     *
     * @return String
     */
    private static String generateTempPhotoFileName() {
        long time = System.currentTimeMillis();
        // 生成一个以当前时间戳命名的文件名
        Date date = new Date(time);
        String fileName = "CCardPhoto-";
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        fileName += dateFormat.format(date);
        // The file name is the same timestamp string as the directory name, plus ".jpg".
        fileName += ".jpg";
        return fileName;
    }
}
