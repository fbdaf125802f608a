package com.hihonor.contactscamcard;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Sends recognizer exception reports through one of two uploaders, depending on whether
 * android.util.HwLogException can be loaded.
 */
public class ExceptionCapture {
    private static final LinkedList<Integer> SCENE_STEPS = new LinkedList<>();
    /**
     * Only isOriginalInterfaceAvailable sets this flag. It stays false until that method finds the
     * class, and nothing resets it.
     */
    private static boolean sIsOriginalAvailable = false;

    /**
     * determine whether android.util.HwLogException is available
     *
     * @return if the class is available,return true.otherwise return false.
     */
    public static boolean isOriginalInterfaceAvailable() {
        // Once set to true, the flag stays true even if a later lookup fails.
        if (getClass("android.util.HwLogException") != null) {
            sIsOriginalAvailable = true;
        }
        return sIsOriginalAvailable;
    }

    /**
     * get class by name and return. if it isn't found,it will catch ClassNotFoundException,return null
     *
     * @param className name of the class to look up
     * @return return the class,if don't find it, return null
     */
    public static Class<?> getClass(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException exception) {
            HwLog.e("ExceptionCapture", "HwLogException not found");
        }
        return cls;
    }

    public static void captureInitBCRSDKException(final String desc, final Exception e) {
        // Until isOriginalInterfaceAvailable has returned true, reports go to RadarIMonitorUpload.
        if (sIsOriginalAvailable) {
            RadarHwExceptionUpload.uploadLogExt(appendScene(desc), e, 67, 100, 1720);
        } else {
            RadarIMonitorUpload.captureInitBCRSDKException(desc, appendScene("reproduce:"), e);
        }
    }

    public static void captureBCRRecognizeException(final String desc, final Exception e) {
        if (sIsOriginalAvailable) {
            RadarHwExceptionUpload.uploadLogExt(appendScene(desc), e, 67, 100, 1721);
        } else {
            RadarIMonitorUpload.captureBCRRecognizeException(desc, appendScene("reproduce:"), e);
        }
    }

    /**
     * For example, desc "init" with steps [3, 5] gives "init 3-5". A null desc gives "3-5", and no
     * steps gives "init ".
     */
    private static String appendScene(String desc) {
        StringBuilder builder = new StringBuilder();
        if (desc != null) {
            builder.append(desc).append(" ");
        } else {
            builder.append("");
        }

        boolean startFlag = true;
        for (Integer step : SCENE_STEPS) {
            if (!startFlag) {
                builder.append("-");
            }
            builder.append(step.intValue());
            startFlag = false;
        }

        return builder.toString();
    }
}
