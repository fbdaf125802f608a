/*
 * Static helpers for card photos: they expose a file through a FileProvider URI that the contacts
 * package may read and write, copy image content from one content URI into another, check that a
 * processed photo has card-like proportions, and remove cached photo folders.
 * savePhotoFromUriToUri refuses sources that the media provider still marks as pending.
 * cleanCachedPhoto and delete work together to clear "CCardPhoto-" folders recursively. No state
 * is shared between calls.
 */
package com.hihonor.contactscamcard.bcr;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.HwLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CCardPhotoUtils {
    private static final String TAG = CCardPhotoUtils.class.getSimpleName();

    /**
     * Generate a content URI for the given file and grant the contacts app access to it.
     *
     * @param context : context
     * @param file    : The file whose picture will be cropped
     * @return the temp file URI used for saving
     */
    public static Uri generatePhotoUri(Context context, File file) {
        // Stays null when either argument is null or when building the URI or granting access
        // throws, so callers must accept a null URI.
        Uri imageUri = null;
        if (context != null && file != null) {
            try {
                // The authority must match a FileProvider this app declares for the file's
                // directory; otherwise getUriForFile throws IllegalArgumentException, which is
                // caught below.
                imageUri = FileProvider.getUriForFile(context,
                        "com.hihonor.contactscamcard.files", file);
                // Both read and write are granted so the contacts package can read the image and
                // also write into it through this URI.
                context.grantUriPermission("com.hihonor.contacts", imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException | IllegalArgumentException e) {
                HwLog.e(TAG, "generatePhotoUri has exception: SecurityException");
            } catch (Exception e) {
                HwLog.e(TAG, "generatePhotoUri has exception: " + e.getClass().getSimpleName());
            }

        } else {
            HwLog.w(TAG, "generatePhotoUri: context or file param is null");
        }

        return imageUri;
    }

    /**
     * Gets the cache directory.
     *
     * @param context : Context
     * @return File
     */
    public static File getCacheFile(Context context) {
        // A null context yields null, so callers must null-check the result.
        if (context == null) {
            return null;
        }
        File parentFile = context.getCacheDir();
        if (parentFile != null) {
            // mkdirs returns false when the cache directory already exists or cannot be created,
            // and in both cases the directory is registered for deletion when the VM exits.
            boolean cacheFileFlag = parentFile.mkdirs();
            if (!cacheFileFlag) {
                parentFile.deleteOnExit();
            }
        }
        return parentFile;
    }

    /**
     * Deletes the "CCardPhoto-" subdirectories of the given directory, which hold cached images.
     *
     * @param parentFile directory
     */
    public static void cleanCachedPhoto(File parentFile) {
        if (parentFile != null) {
            if (!parentFile.exists()) {
                return;
            }
            // listFiles returns null on an I/O error or when the path is not a directory, and then
            // nothing is deleted.
            File[] files = parentFile.listFiles();
            if (files == null) {
                return;
            }
            for (File item : files) {
                // Only directories with this prefix are removed; loose files at this level are
                // left in place.
                if (item.isDirectory() && item.getName().startsWith("CCardPhoto-")) {
                    delete(item);
                }
            }
        }
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, because
     * File.delete fails on a non-empty directory. Failures are only logged at debug level and
     * never reported to the caller.
     */
    static void delete(File file) {
        if (file != null && file.isFile()) {
            boolean isDeleted = file.delete();
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "delete file:" + isDeleted);
            }
        } else if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                boolean isDeleted = file.delete();
                if (HwLog.HWDBG) {
                    HwLog.d(TAG, "delete empty folder:" + isDeleted);
                }
            } else {
                for (File item : files) {
                    delete(item);
                }
                boolean isDeleted = file.delete();
                if (HwLog.HWDBG) {
                    HwLog.d(TAG, "delete folder:" + isDeleted);
                }
            }
        }
    }

    /**
     * Copy the content of the source URI into the target URI.
     *
     * @param context  Indicates a context
     * @param uri      source URI
     * @param imageUri target URI
     * @return true if the content was copied
     */
    public static boolean savePhotoFromUriToUri(
            Context context, Uri uri, Uri imageUri) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        AssetFileDescriptor fd = null;

        if (context == null) {
            return false;
        }
        // A null source URI counts as cached, so it is rejected before any stream is opened.
        if (isCachedImage(context, uri)) {
            HwLog.e(TAG, "This is a cached image uri in savePhotoFromUriToUri");
            return false;
        }
        try {
            if (imageUri != null && uri != null) {
                // The target is opened read-write. Its descriptor, its output stream and the
                // source input stream are all closed in the finally block, even after the early
                // returns inside the try.
                fd = context.getContentResolver().openAssetFileDescriptor(imageUri, "rw");
                if (fd != null) {
                    outputStream = fd.createOutputStream();
                    inputStream = context.getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        HwLog.i(TAG, "savePhotoFromUriToUri inputStream is null");
                        return false;
                    }
                    byte[] data = new byte[16 * 1024];
                    int size;

                    // read returns -1 at end of stream, which ends the loop. Copying in 16 KiB
                    // chunks keeps memory use bounded whatever the image size.
                    while ((size = inputStream.read(data)) > 0) {
                        outputStream.write(data, 0, size);
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            HwLog.e(TAG, "savePhotoFromUriToUri IOException");
        } catch (SecurityException e) {
            HwLog.e(TAG, "savePhotoFromUriToUri SecurityException");
        } catch (OutOfMemoryError e) {
            HwLog.e(TAG, "savePhotoFromUriToUri has error");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            closeQuietly(fd);
        }
        // Reached when either URI is null, no descriptor is returned, or an exception or
        // OutOfMemoryError was caught.
        return false;
    }

    /**
     * close the FileDescriptor and Streams.
     *
     * @param closeable FileDescriptor and Streams to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLog.e(TAG, "closeQuietly got exception");
            }
        }
    }

    /**
     * Return true if the processed image is landscape, at least 320 pixels high and its
     * width/height ratio is at least 1.33 and below 2.0.
     *
     * @param photoPath the processed image path
     * @return true - processed image size normal
     * false - processed image size abnormal
     */
    public static boolean isProcessedImageSizeNormal(String photoPath) {
        // The whole bitmap is decoded just to read its dimensions; a missing or undecodable file
        // gives false.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!CardUtil.isValidWidthAndHeight(width, height) || width < height || height < 320) {
            HwLog.w(TAG, "The processed image with wrong size.");
            return false;
        }
        // Worked cases: 1600x1000 gives 1.6 and passes; 640x320 gives exactly 2.0 and fails the
        // upper bound; 400x320 gives 1.25 and fails the lower bound.
        float ratio = (float) width / height;
        return (1.33f <= ratio && ratio < 2.00f);
    }

    /**
     * True when the URI is null or when the is_pending column of the first row reads 1. A caught
     * exception, a missing column or an empty cursor leaves the result false, so the copy goes
     * ahead.
     */
    private static boolean isCachedImage(Context context, Uri uri) {
        if (uri == null) {
            HwLog.w(TAG, "isCachedImage uri null");
            return true;
        }
        Cursor cursor = null;
        Boolean isCachedImage = false;
        try {
            String[] projection = {"is_pending"};
            cursor = context.getContentResolver().query(uri, projection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int isPendingIndex = cursor.getColumnIndex("is_pending");
                if (isPendingIndex != -1 && cursor.getInt(isPendingIndex) == 1) {
                    isCachedImage = true;
                    HwLog.w(TAG, "isCachedImage current uri image is cached");
                }
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "isCachedImagean error with sql parsing or execution");
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "isCachedImage illegal uri");
        } catch (IllegalStateException e) {
            HwLog.e(TAG, "isCachedImage illegal state");
        } catch (Exception e) {
            HwLog.e(TAG, "isCachedImage other exception");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isCachedImage;
    }

}
