/*
 * Static helpers for the card-capture flow. They pick camera picture and preview sizes from the
 * sizes a camera reports, turn display rotation and EXIF tags into rotation angles, scale and
 * rotate bitmaps, and write captured JPEG bytes to disk under names from ImageFileNamer. Camera
 * and display queries are wrapped so a failure is logged and becomes null, zero or the unchanged
 * input instead of an exception. The file helpers build on each other: saveData calls writeFile,
 * which uses makeAndCheckDirectory, and on failure deleteFile and closeSilently. Other helpers
 * build intents for the capture, image-view, recognition-service or contact-insert screens and
 * then finish the calling activity; the cached screen width is the only mutable static state.
 */
package com.hihonor.cardreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.cardreader.CardCamera;
import com.hihonor.contactscamcard.CCardContracts;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.IntentHelper;
import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.bcr.CamCardRecognizeService;
import com.hihonor.contactscamcard.bcr.ViewImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * the utils of card reader
 */
public class CardUtil {
    /**
     * is qcom platform or not
     */
    public static final boolean IS_PLATFORM_Q = HwTelephonyManager.getDefault().isQcomPlatform();
    /**
     * Last width read by getScreenWidth. It is returned as-is when the window service cannot be
     * obtained, so it is 0 until one successful read has happened.
     */
    private static int sScreenWidth = 0;

    /**
     * Width of the maximum window bounds, which can be wider than the current window.
     * create3rdThumbnail and getUnFoldBitmap both scale against this value.
     */
    private static int getScreenWidth(Context context) {
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowService instanceof WindowManager)) {
            HwLog.w("CardUtil", "getScreenWidth is not WindowManager");
            return sScreenWidth;
        }

        // Refreshes the cache on every successful call, so a later failed lookup falls back to the
        // most recent width.
        sScreenWidth = ((WindowManager) windowService)
                .getMaximumWindowMetrics()
                .getBounds()
                .width();
        return sScreenWidth;
    }

    /**
     *
     * check screen is square or not
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSquareScreen(Context context){
        // A null context counts as not square, so callers need no null check of their own.
        if (context == null){
            return false;
        }
        boolean result = false;
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);

        if (!(windowService instanceof WindowManager)) {
            HwLog.w("CardUtil", "isSquareScreen is not WindowManager");
            return false;
        }

        // Uses the maximum window bounds rather than the current window, so the result follows the
        // largest size the display allows.
        Rect realSize = ((WindowManager) windowService).getMaximumWindowMetrics()
                .getBounds();

        int screenWidth = realSize.width();
        int screenHeight = realSize.height();

        // Height/width ratio rounded to two decimals. For example, 2200x2480 gives 1.127, which
        // becomes 1.13 and counts as square; 1080x2400 gives 2.22 and does not.
        double screenWidthHeightRatio = Math.round((float)screenHeight/screenWidth
                *100)/100f;
        // Both bounds are exclusive, so a ratio that rounds to exactly 0.75 or 1.33 is not treated
        // as square.
        if(screenWidthHeightRatio>0.75&&screenWidthHeightRatio<1.33){
            result = true;
        }
        return result;
    }

    /**
     * Get camera display orientation according to the display rotation and
     * the camera sensor orientation
     *
     * @param activity activity
     * @param cameraId cameraId
     * @return CameraOrientation
     */
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // The helper returns an info object even when the query fails, so this path goes on with
        // whatever the object holds.
        Camera.CameraInfo info = getCameraInfoSafely(cameraId);
        if (info == null) {
            return 0;
        }
        int degree = 0;
        // With a null activity the display rotation is taken as 0 and only the sensor orientation
        // is used.
        if (null != activity) {
            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
            }
        }

        int orientation;
        // Front camera: the sum is negated modulo 360. For example, sensor 270 with rotation 90
        // gives (270+90)%360=0, then (360-0)%360=0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + degree) % 360;
            orientation = (360 - orientation) % 360;
        } else {
            // back-facing
            orientation = (info.orientation - degree + 360) % 360;
        }
        return orientation;
    }

    /**
     * Fills the caller's Point and returns that same instance. The activity must not be null
     * because it is dereferenced here.
     */
    private static Point getDefaultDisplaySize(Activity activity, Point size) {
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Get picture size
     *
     * @param sizes sizes
     * @return PictureSize
     */
    public static Camera.Size getPictureSize(List<Camera.Size> sizes) {
        // Null or empty input gives null, the same result as finding no match.
        if (null == sizes || sizes.size() == 0) {
            return null;
        }
        // Accepts only exactly 1600x1200 in either orientation and returns the first such entry in
        // list order. Any other size, even with a 4:3 ratio, is ignored.
        for (Camera.Size size : sizes) {
            boolean is4_3 = (size.width == 1600) && (size.height == 1200);
            boolean is3_4 = (size.height == 1600) && (size.width == 1200);
            if (is4_3 || is3_4) {
                return size;
            }
        }
        return null;
    }

    /**
     * Get picture size which is minimal but still bigger than 2M
     *
     * @param sizes        sizes
     * @param targetRatio targetRatio
     * @return PictureSize which is minimal but still bigger than 2M, and its ratio
     * matches the target ratio
     */
    public static Camera.Size getMinimalPictureSizeBiggerThan2M(List<Camera.Size> sizes,
                                                                double targetRatio) {
        // 1600*1200 = 1920000. The test below uses strict "greater than", so a 1600x1200 size does
        // not pass.
        final int sizeBoundary2Million = 1920000;
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Camera.Size bestSize = null;

        // Try to get the smallest size which is bigger than 2M and whose ratio matches the
        // target ratio
        for (Camera.Size size : sizes) {
            // A ratio within 0.001 of the target counts as a match. For a target of 4/3, 2048x1536
            // passes and 1920x1080 is skipped.
            if (Math.abs((double) size.width / size.height - targetRatio) > 0.001) {
                continue;
            }
            // Among matching sizes above the bound, the smallest area wins. For example, 2048x1536
            // (3145728) is kept over 4000x3000. If nothing passes, the result is null.
            if (size.width * size.height - sizeBoundary2Million > 0) {
                if (bestSize == null) {
                    bestSize = size;
                    continue;
                }

                if (bestSize.width * bestSize.height > size.width * size.height) {
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }

    /**
     * Get previewSize
     *
     * @param activity    activity
     * @param sizes       sizes
     * @param targetRatio targetRatio
     * @return previewSize
     */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes,
                                                    double targetRatio) {
        // Tolerance for comparing width/height ratios against the target in the first pass.
        double epsilonRatio = 0.001;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // the shorter side of the display size is the target height
        Point size = new Point();
        // The activity is dereferenced through getDefaultDisplaySize, so it must not be null here.
        size = getDefaultDisplaySize(activity, size);
        int targetHeight = size.x;
        int targetWidth = size.y;
        // Target height is the display's shorter side. For a 1080x2340 display it is 1080,
        // whatever the orientation.
        if (targetHeight > targetWidth) {
            targetHeight = targetWidth;
        }

        // Try to get the size whose height is closest to the target height, and
        // its ratio is the same with the target ratio
        for (Camera.Size currentSize : sizes) {
            // Null entries and zero heights are skipped before the ratio division. Among entries
            // whose ratio matches, the one whose height is nearest the target wins. Because the
            // test is strict "<", the first of equally near entries stays.
            if (currentSize == null || currentSize.height == 0 || Math.abs((double) currentSize.width
                    / currentSize.height - targetRatio) > epsilonRatio) {
                continue;
            }
            if (Math.abs(currentSize.height - targetHeight) < minDiff) {
                optimalSize = currentSize;
                minDiff = Math.abs(currentSize.height - targetHeight);
            }
        }

        // Cannot find the size with the same ratio, then try to find the size with a
        // different ratio
        if (optimalSize == null) {
            HwLog.w("CardUtil", "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Camera.Size currentSize : sizes) {
                if (Math.abs(currentSize.height - targetHeight) < minDiff) {
                    optimalSize = currentSize;
                    minDiff = Math.abs(currentSize.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * get best preview size in unfolded state
     *
     * @param sizes sizes
     * @param targetRatio targetRatio
     * @return BestPreviewSizeInUnfoldState
     */
    public static Camera.Size getBestPreviewSizeInUnfoldState(List<Camera.Size> sizes,
                                                              double targetRatio) {
        // This value is both the ratio tolerance and the starting best difference, so a candidate
        // must differ from the target by less than 1.0.
        double epsilonRatio = 1.0d;
        if (sizes == null) {
            HwLog.e("CardUtil", "getBestPreviewSizeInUnfoldState: list is null");
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = epsilonRatio;
        for (Camera.Size currentSize : sizes) {
            // Only portrait sizes (width < height) are considered. Square and landscape sizes are
            // skipped, as are null entries and zero heights.
            if (currentSize == null || currentSize.height == 0 || currentSize.width
                    >= currentSize.height) {
                continue;
            }
            if (Math.abs((double) currentSize.width / currentSize.height
                    - targetRatio) > epsilonRatio) {
                continue;
            }
            // Picks the ratio closest to the target, not the size closest to the screen. For
            // target 0.75, 720x960 (diff 0) beats 1080x1920 (diff 0.1875). Null is returned if no
            // portrait size is within range.
            double ratioDifference = Math.abs((double) currentSize.width / currentSize.height
                    - targetRatio);
            if (ratioDifference < minDiff) {
                optimalSize = currentSize;
                minDiff = ratioDifference;
            }
        }

        return optimalSize;
    }

    /**
     * Is double equal or not
     *
     * @param dFirst first number
     * @param dLast second number
     * @return true:equal;false:not equal
     */
    public static boolean doubleEqual(double dFirst, double dLast) {
        // The maximum allowed difference
        double zero = 0.0000001;
        // The difference must be strictly below 1e-7, so a difference of exactly 1e-7 counts as
        // not equal.
        double differ = dFirst - dLast;
        if (Math.abs(differ) < zero) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param rawString string
     * @return the wheather the string is empty
     */
    public static boolean isEmptyString(String rawString) {
        // Null, empty and whitespace-only strings all count as empty.
        return (rawString == null || rawString.trim().equals(""));
    }

    /**
     * Calculate orientation changed
     *
     * @param orientation not less than 0 and not great than 360
     * @return new orientation
     */
    public static int roundOrientation(int orientation) {
        // Snaps to the nearest multiple of 90. For example, 44 gives 89/90*90=0, 46 gives 90, and
        // 330 gives 375/90*90=360, which %360 turns into 0.
        return ((orientation + 45) / 90 * 90) % 360;
    }

    /**
     * Generate thumbnail from picture data
     *
     * @param context context
     * @param data    picture data
     * @param size    picture size
     * @return bitmap
     */
    public static Bitmap create3rdThumbnail(Context context, byte[] data, Camera.Size size) {
        // Null or empty data, a null size and a null context all give null without decoding.
        if (context == null || size == null || data == null || (data.length == 0)) {
            HwLog.e("CardUtil", "create3rdThumbnail: param is invalid");
            return null;
        }
        if (!isValidWidthAndHeight(size.width, size.height)) {
            HwLog.w("CardUtil", "create3rdThumbnail: size is invalid");
            return null;
        }

        // Sample size is the power of two at or below ceil(picture width / screen width). Width
        // 4000 on a 1080 screen gives ceil(3.70)=4, so 4; width 3000 gives ceil(2.78)=3, so 2. The
        // decoded width therefore stays at or above the screen width.
        int sampleSize = Integer.highestOneBit((int) Math.ceil((double) size.width
                / getScreenWidth(context)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Decoding can still return null for bytes that are not an image, and that null is passed
        // to the caller.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (bitmap != null) {
            HwLog.i("CardUtil", "create3rdThumbnail size:h:" + bitmap.getHeight()
                    + ",w:" + bitmap.getWidth());
        }
        return bitmap;
    }

    /**
     * Create folder and check its validity
     *
     * @param path path
     * @return true is no exception ,otherwise return false
     */
    public static boolean makeAndCheckDirectory(String path) {
        // Check out the validity of the address
        if (isEmptyString(path)) {
            // This also covers a null parent returned by File.getParent for a path with no
            // directory part.
            return false;
        }

        File dirFile = new File(path);
        // mkdirs creates missing parents too. An existing plain file at this path is not replaced,
        // and the isDirectory check then reports false.
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            HwLog.e("CardUtil", "mkdir error.");
            return false;
        }

        // Check the folder is can be written
        return dirFile.isDirectory() && dirFile.canWrite();
    }

    /**
     * Storage picture and check its validity
     *
     * @param data data
     * @param filename filename
     * @return true : successful ; fail : failed
     */
    public static boolean writeFile(byte[] data, String filename) {
        if (filename == null) {
            HwLog.e("CardUtil", "writeFile: path is null");
            return false;
        }

        // The parent directory is created, and checked as writable, before the file is opened.
        String dir = new File(filename).getParent();
        if (!makeAndCheckDirectory(dir)) {
            HwLog.e("CardUtil", "writeFile directory isnot available path");
            return false;
        }
        FileOutputStream out = null;
        try {
            long time = System.currentTimeMillis();
            out = new FileOutputStream(filename);
            out.write(data);
            HwLog.i("CardUtil",
                    String.format(Locale.ROOT, "writeFile cost: %d", System.currentTimeMillis() - time));
            return true;
        } catch (IOException e) {
            // A failed write removes the partial file, so no truncated image is left for later
            // readers.
            deleteFile(filename);
            HwLog.e("CardUtil", "writeFile got exception");
        } finally {
            // Runs on success and on failure. A null stream, left when opening threw, is ignored
            // by closeSilently.
            closeSilently(out);
        }
        return false;
    }

    /**
     * Get available space
     *
     * @param path path
     * @return wheather the space is fit or not
     */
    public static boolean getAvailableSpace(String path) {
        // Creates the directory if needed, so calling this has a side effect on disk. A directory
        // that cannot be created or written reports no space.
        if (!makeAndCheckDirectory(path)) {
            HwLog.w("CardUtil", "CardUtil.getAvailableSpace "
                    + "directory wrong");
            return false;
        }
        StatFs statFs = new StatFs(path);
        // Available bytes = free blocks usable by the app times block size. The result must be
        // strictly more than 50 MiB (52428800 bytes).
        long space = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        HwLog.i("CardUtil", "getAvailableSpace.space:" + space);
        return space > (50L * 1024 * 1024);
    }

    /**
     * Delete file
     *
     * @param path path
     */
    public static void deleteFile(String path) {
        if (isEmptyString(path)) {
            return;
        }
        File file = new File(path);
        // If the immediate delete fails, the file is scheduled for removal when the virtual
        // machine exits instead of being kept.
        if (!file.delete()) {
            HwLog.w("CardUtil", "delete fail, use the deleteOnExit");
            file.deleteOnExit();
        }
    }

    /**
     * Close stream
     *
     * @param netstream netstream
     */
    public static void closeSilently(Closeable netstream) {
        // Null is allowed so callers can pass a stream that was never opened.
        if (netstream == null) {
            return;
        }

        try {
            // IOException on close is logged and swallowed; other exceptions still propagate.
            netstream.close();
        } catch (IOException e) {
            HwLog.e("CardUtil", "closeSilently got exception");
        }
    }

    /**
     * Save data
     *
     * @param path path
     * @param data data
     * @return the result of saving data
     */
    public static boolean saveData(String path, byte[] data) {
        boolean result = true;

        if (path == null || data == null) {
            result = false;
            HwLog.w("CardUtil", "saveData fail because of path or data is null");
        } else {
            // The name comes from the shared ImageFileNamer. A second call within the same second
            // gets a suffix such as "_1", so saves in a burst do not overwrite each other.
            String filename = ImageFileNamer.createJpegName(System.currentTimeMillis());
            // The path is treated as a directory, and the file is written as <path>/<name>.jpg.
            result = writeFile(data,path + "/" + filename + ".jpg");
        }
        return result;
    }

    /**
     * Start CardCamera
     *
     * @param activity
     */
    public static void startCardCamera(Activity activity) {
        if (activity==null){
            HwLog.e("CardUtil", "startCardCamera: activity is null.");
            return;
        }
        // Explicit intent to the capture activity, with the precise-request extra set to false.
        Intent intent = new Intent(activity, CardCamera.class);
        intent.putExtra("key_image_requst_precise", false);
        ComponentStartHelper.startActivity(activity, intent, "CardUtil#startCardCamera");
    }

    /**
     * Start single recognize
     *
     * @param activity activity
     * @param dir dir
     * @param desHeight destination height
     */
    public static void startSingleRecognize(Activity activity, String dir, int desHeight) {
        if (activity == null || dir == null) {
            HwLog.e("CardUtil", "startSingleRecognize: activity or dir is null.");
            return;
        }
        Intent intent = new Intent(activity, ViewImageActivity.class);
        // Only the first entry listed is passed on. If the directory is missing, empty or
        // unreadable, the intent carries no output_path extra.
        File[] listFiles = new File(dir).listFiles();
        if (listFiles != null && listFiles.length > 0 && listFiles[0] != null) {
            intent.putExtra("output_path", getCanonicalFilePath(listFiles[0]));
        }

        intent.putExtra("key_image_requst_precise", false);
        intent.putExtra("key_height", desHeight);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ComponentStartHelper.startActivity(activity, intent, "CardUtil#startSingleRecognize");
        // Finishing the caller and then overriding the transition with 0,0 works with
        // FLAG_ACTIVITY_NO_ANIMATION to switch screens without an animation.
        HelpUtils.finishActivitySafely(activity);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * start SingleRecognize From gallery
     *
     * @param activity
     * @param picPath
     */
    public static void startSingleRecognizeFromGallery(Activity activity, String picPath){
        if (activity == null || picPath == null) {
            HwLog.e("CardUtil", "startSingleRecognizeFromGallery: activity or path is null.");
            return;
        }
        Intent intent = new Intent(activity, ViewImageActivity.class);
        // The gallery path is forwarded as given, without making it canonical as
        // startSingleRecognize does.
        intent.putExtra("output_path", picPath);
        intent.putExtra("key_image_requst_precise", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ComponentStartHelper.startActivity(activity, intent, "CardUtil#startSingleRecognizeFromGallery");
        HelpUtils.finishActivitySafely(activity);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Start Multiple recognize
     *
     * @param activity activity
     * @param dir dir
     * @param isFrontCameraWork isFrontCameraWork
     */
    public static void startMultipleRecognize(Activity activity, String dir,
                                              boolean isFrontCameraWork) {
        if (activity == null || dir == null) {
            HwLog.e("CardUtil", "startMultipleRecognize: activity or path is null.");
            return;
        }
        // Multiple-card mode hands the whole directory to a background service with the "saveCard"
        // action instead of opening a viewer screen.
        Intent intentService = new Intent(activity, CamCardRecognizeService.class);
        intentService.setAction("saveCard");
        intentService.putExtra("output_path", dir);
        intentService.putExtra("key_image_requst_precise", false);
        ComponentStartHelper.startService(activity, intentService,
                "CardUtil#startMultipleRecognize");
        // The follow-up card activity opens only when the intent that started the caller asked for
        // it.
        if (IntentHelper.getBooleanExtra(activity.getIntent(),
                "start_card_activity", false)) {
            CCardContracts.startCCardActivity(activity);
        }
        HelpUtils.finishActivitySafely(activity);
    }

    /**
     * Start QR single
     *
     * @param activity activity
     * @param intent   intent
     */
    public static void startQrSingle(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            HwLog.e("CardUtil", "startQRSingle: activity or intent is null.");
            return;
        }
        // Modifies the caller's intent in place: it pins the contacts package named here, sets the
        // insert action on the contacts URI and marks the request as coming from this flow.
        intent.setPackage("com.hihonor.contacts");
        intent.setAction(Intent.ACTION_INSERT);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("key_from_camcard",true);
        ComponentStartHelper.startActivity(activity, intent, "CardUtil#startQRSingle");
        HelpUtils.finishActivitySafely(activity);
    }

    /**
     * start qr single for text
     *
     * @param activity
     * @param intent
     */
    public static void startQrSingleForText(Activity activity, Intent intent){
        if (activity==null||intent==null){
            HwLog.e("CardUtil", "startQRSingleForURI fail");
            return;
        }

        // Nothing is started and the caller is not finished when the intent has no data. Otherwise
        // the intent is forwarded unchanged.
        if (IntentHelper.getData(intent) == null) {
            return;
        }
        ComponentStartHelper.startActivity(activity, intent, "startQrSingleForText");
        HelpUtils.finishActivitySafely(activity);
    }

    /**
     * Get the path of filename with noalias and legal
     *
     * @param file file
     * @return path
     */
    public static String getCanonicalFilePath(File file) {
        // Null input, or an IOException while resolving, gives null.
        String filePath = null;
        if (file != null) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                HwLog.e("CardUtil", "getCanonicalPath has io exception");
            }
        }
        return filePath;
    }

    /**
     * is allowed package or not
     *
     * @param packageName package name
     * @param allowedPackages allowed packages
     * @return true if the package name is one of the allowed packages
     */
    public static boolean isAllowedPackage(String packageName, String... allowedPackages) {
        // Matching is exact and case-sensitive. An empty or null package name, or an empty allowed
        // list, gives false.
        if (!TextUtils.isEmpty(packageName) && allowedPackages.length > 0) {
            for (String allowedPackage : allowedPackages) {
                if (packageName.equals(allowedPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get UnFold Bitmap
     *
     * @param context context
     * @param originBitmap originBitmap
     * @param screenHeight screenHeight
     * @param nearForce nearForce
     * @return bitmap;
     */
    public static Bitmap getUnFoldBitmap(Context context, Bitmap originBitmap,
                                         int screenHeight, boolean nearForce) {
        if (context == null || originBitmap == null) {
            HwLog.e("CardUtil", "bitmap is null in getUnFoldBitmap");
            return null;
        }

        // Zero or negative dimensions give null, which also keeps the scale divisions below from
        // dividing by zero.
        if (!isValidWidthAndHeight(originBitmap.getWidth(), originBitmap.getHeight())) {
            HwLog.w("CardUtil", "getUnFoldBitmap width or height of bitmap is invalid.");
            return null;
        }

        int bitmapWidth = originBitmap.getWidth();
        int bitmapHeight = originBitmap.getHeight();

        int screenWidth = getScreenWidth(context);
        float scaleX = (float) screenWidth / bitmapWidth;
        float scaleY = (float) screenHeight / bitmapHeight;
        Matrix matrix = new Matrix();
        // With nearForce both axes use the width scale, so the aspect ratio is kept. Otherwise the
        // image is stretched to screenHeight. For example, 1000x600 on a 2000-wide screen with
        // screenHeight 1500 gives 2000x1200 or 2000x1500.
        if (nearForce) {
            matrix.setScale(scaleX, scaleX);
        } else {
            matrix.setScale(scaleX, scaleY);
        }
        // The final true turns on bilinear filtering while scaling.
        return Bitmap.createBitmap(originBitmap, 0, 0, bitmapWidth, bitmapHeight,
                matrix, true);
    }

    /**
     * get Parameters Safely
     *
     * @param camera camera
     * @return Camera.Parameters
     */
    public static Camera.Parameters getParametersSafely(Camera camera){
        if (camera == null){
            return null;
        }

        Camera.Parameters params = null;

        // The camera call can throw RuntimeException; in that case null is returned and the caller
        // must handle it.
        try {
            params = camera.getParameters();
        } catch (RuntimeException e){
            HwLog.w("CardUtil", "getParameters failed. RuntimeException");
        }

        return params;
    }

    /**
     * get Camera Info Safely
     *
     * @param cameraId cameraId
     * @return Camera.CameraInfo
     */
    public static Camera.CameraInfo getCameraInfoSafely(int cameraId){
        Camera.CameraInfo info = new Camera.CameraInfo();

        // When the query throws, the object is still returned unfilled, not null.
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e){
            HwLog.w("CardUtil", "getCameraInfo failed. RuntimeException");
        }
        return info;
    }

    /**
     * check Picture Orientation
     *
     * @param jpegData jpegData
     * @return byte array
     */
    public static byte[] checkPictureOrientation(byte[] jpegData){
        // Null or empty input is returned as-is.
        if (jpegData == null || jpegData.length == 0){
            HwLog.w("CardUtil", "checkPictureOrientation jpegData is null or empty");
            return jpegData;
        }

        InputStream in = new ByteArrayInputStream(jpegData);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ExifInterface exif = new ExifInterface(in);
            // A missing tag reads as normal orientation.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Undefined and normal need no rotation. The input array itself is returned, not a copy.
            if (exifOrientation == ExifInterface.ORIENTATION_NORMAL) {
                return jpegData;
            } else if (exifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                return jpegData;
            }
            // Mirror and transpose tags map to -1, so those images are returned unrotated.
            int rotateDegree = getRotateDegree(exifOrientation);
            if (rotateDegree <= 0) {
                return jpegData;
            }

            // The image is decoded, rotated, then encoded again as a new JPEG at quality 100, so
            // the rotation ends up in the pixels of the returned bytes.
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            Bitmap bitmapFlip = flipBitmap(bitmap, rotateDegree);

            if (bitmap != null) {
                HwLog.i("CardUtil", "checkPictureOrientation begin bitmap size:h:"
                        + bitmap.getHeight() + ",w:" + bitmap.getWidth());
                // The source bitmap is recycled only after flipBitmap has made its rotated copy.
                bitmap.recycle();
            }

            // If the rotated bitmap could not be made, the original bytes are returned.
            if (bitmapFlip != null && !bitmapFlip.isRecycled()) {
                HwLog.i("CardUtil", "checkPictureOrientation after bitmapFlip size:h:"
                        + bitmapFlip.getHeight() + ",w:" + bitmapFlip.getWidth());
                bitmapFlip.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bitmapFlip.recycle();
                return out.toByteArray();
            }
            return jpegData;
        } catch (IOException e) {
            HwLog.e("CardUtil", "checkPictureOrientation use stream error");
        } catch (NoSuchElementException noSuchElementException) {
            HwLog.e("CardUtil", "checkPictureOrientation flip bitmap error");
        } catch (Exception e) {
            HwLog.e("CardUtil", "checkPictureOrientation errors");
        } finally {
            // Both in-memory streams are closed on every exit path. The bytes already taken from
            // out stay valid.
            closeByteArrayOutputStream(out);
            closeInputStream(in);
        }
        // Reached only after a caught exception, so any failure returns the original bytes.
        return jpegData;
    }

    /**
     * close InputStream
     *
     * @param inStream inStream
     */
    public static void closeInputStream(InputStream inStream) {
        if (inStream == null) {
            return;
        }
        try {
            inStream.close();
        } catch (IOException e) {
            HwLog.e("CardUtil", "closeInputStream error");
        }
    }

    /**
     * close ByteArrayOutputStream
     *
     * @param outStream outStream
     */
    public static void closeByteArrayOutputStream(ByteArrayOutputStream outStream) {
        if (outStream == null) {
            return;
        }
        try {
            outStream.close();
        } catch (IOException e) {
            HwLog.e("CardUtil", "closeByteArrayOutputStream error");
        }
    }

    private static Bitmap flipBitmap(Bitmap bitmap, int rotateDegree) {
        // A null, recycled or zero-sized bitmap gives null, which checkPictureOrientation treats
        // as "keep original".
        if (bitmap == null || bitmap.isRecycled() || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            HwLog.w("CardUtil", "flipBitmap input fail");
            return null;
        }
         Bitmap bitmapNew = null;
        Matrix matrix = new Matrix();
        // set the x y coordinates of the central rotation
        matrix.setRotate(rotateDegree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

        try {
            bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (IllegalArgumentException illegalArgumentException) {
            HwLog.e("CardUtil", "flip bitmap error");
        }

        return bitmapNew;
    }

    private static int getRotateDegree(int exifOrientation) {
        int rotateDegree;
        // Only the three pure rotation tags give a positive angle; every other value gives -1.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateDegree = 270;
                break;
            default:
                rotateDegree = -1;
                HwLog.w("CardUtil", "getRotateDegree orientation error");
        }
        return rotateDegree;
    }

    /**
     * Is valid width and height or not
     *
     * @param modifyWidth modifyWidth
     * @param modifyHeight modifyHeight
     * @return true:valid;false:not valid
     */
    public static boolean isValidWidthAndHeight(int modifyWidth, int modifyHeight){
        // Zero and negative values are both rejected and logged.
        if (modifyWidth <= 0 || modifyHeight <= 0) {
            HwLog.w("CardUtil", "invalid width and height, width and height must be > 0");
            return false;
        }
        return true;
    }

    /**
     * set hide overlay windows
     *
     * @param activity activity used to get window
     */
    public static void setHideOverlayWindows(Activity activity) {
        if (activity == null) {
            HwLog.e("CardUtil", "activity is null!");
            return;
        }
        // A null window is ignored without logging.
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            // Asks the system to hide non-system overlay windows above this window. Lacking the
            // permission raises SecurityException, which is logged and ignored.
            window.setHideOverlayWindows(true);
        } catch (SecurityException e) {
            HwLog.e("CardUtil", "setHideOverlayWindows SecurityException, permission denied");
        }
    }

    /**
     * @param dialog dialog
     * @param context context
     */
    public static void setDialLogButtonTextColor(AlertDialog dialog, Context context) {
        if (dialog == null || context == null) {
            return;
        }
        // Colors are set at show time because dialog buttons are only available once the dialog
        // has been created. This listener replaces any OnShowListener set earlier on the dialog.
        dialog.setOnShowListener(dialogInterface -> {
            TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            // Both buttons get the same color resource. A button the dialog does not have is
            // returned as null and skipped.
            if (negativeButton != null) {
                negativeButton.setTextColor(context.getResources().getColor(R.color.magic_color_4_600));
            }
            if (positiveButton != null) {
                positiveButton.setTextColor(context.getResources().getColor(R.color
                        .magic_color_4_600));
            }
        });
    }
}
