/*
 * Static device and UI helpers. Flags are read once from system properties at class load: curved
 * side display, China region, notch and source dpi. The class holds a shared store of safe insets
 * and horizontal padding that BaseWindow's insets listener writes and layouts read. It also scales
 * pixel sizes by dpi, reports HiView events, checks whether a package is installed and tests a
 * Chinese character range.
 */
package com.hihonor.contactscamcard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contactscamcard.hwsdk.SystemPropertiesF;

/**
 * commonUtils
 *
 */
public class CommonUtils {
    /**
     * Whether it's curved side screen device.
     */
    public static final boolean IS_CURVED_SIDE = !TextUtils.isEmpty(SystemPropertiesF.get("msc.config.curved_side_disp"));
    /**
     * Compared without regard to case; when the property is missing, the default "" makes this
     * false.
     */
    private static final boolean IS_CHINA_AREA = ("CN").equalsIgnoreCase(SystemPropertiesEx.get(
        "ro.product.locale.region", ""));
    private static final String NOTCH_SIZE = SystemPropertiesEx.get("msc.config.notch_size", "");
    /**
     * The src dpi.
     */
    public static final int SRC_DPI = SystemPropertiesEx.getInt("ro.sf.lcd_density", 0);
    /**
     * A static store shared by all activities; the insets listener replaces it on each insets
     * pass.
     */
    private static Rect sSafeInsets = null;
    private static int sHorizontalSafePadding = 0;
    /**
     * The context attached to each event in report.
     */
    static Context sContext;

    public static boolean isChinaArea() {
        return IS_CHINA_AREA;
    }

    public static void report(int eventId) {
        try {
            // The event id is the fixed base plus eventId; for example, eventId 5 gives 990480005.
            HiEventEx event = new HiEventEx(990480000 + eventId);
            // attach app info to the event
            event.putAppInfo(sContext);
            HiViewEx.report(event);
        } catch (NoExtAPIException e) {
            HwLog.e("CommonUtils", "HiVeiwEx.report() api not exist.");
        }
    }

    /**
     * 获取真实的dpi
     *
     * @return real dpi
     */
    public static int getRealDpi() {
        // When persist.sys.dpi is unset, the result falls back to SRC_DPI.
        return SystemPropertiesEx.getInt("persist.sys.dpi", SRC_DPI);
    }

    /**
     * 获取新像素值
     *
     * @param id 资源id
     * @param context Context
     * @param realDpi 屏幕dpi
     * @return new pixel dpi
     */
    public static int getNewPxDpi(int id, Context context, int realDpi) {
        // A realDpi of 0 returns 0, which avoids dividing by zero.
        if (context == null || realDpi == 0) {
            return 0;
        }
        int oldDpi = context.getResources().getDimensionPixelSize(id);
        // Multiplying before dividing keeps precision, and integer division truncates. For
        // example, 48 px with SRC_DPI 480 and realDpi 640 gives 48*480/640 = 36.
        return oldDpi * SRC_DPI / realDpi;
    }

    public static boolean isNotchScreen() {
        // A notch is reported whenever the notch-size property is non-empty.
        return !"".equals(NOTCH_SIZE);
    }

    /**
     * set insets for safety
     *
     * @param safeInsets Rect
     */
    public static void setSafeInsets(Rect safeInsets) {
        CommonUtils.sSafeInsets = safeInsets;
    }

    public static Rect getSafeInsets() {
        return sSafeInsets;
    }

    public static void setHorizontalSafePadding(int horizontalSafePadding) {
        CommonUtils.sHorizontalSafePadding = horizontalSafePadding;
    }

    public static int getHorizontalSafePadding() {
        return sHorizontalSafePadding;
    }

    /**
     * 判断当前设备是否安装了某个应用
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @return 是否安装了应用,若安装了返回true,否则返回false
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package throws NameNotFoundException, which is logged, and the method
            // returns false.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.w("CommonUtils", packageName + " is not installed.");
        }
        return false;
    }

    /**
     * is a chinese charactor
     *
     * @param inputChar charactor
     * @return boolean
     */
    public static boolean isChinese(char inputChar) {
        // Covers only the basic CJK Unified Ideographs range 0x4E00–0x9FA5; characters outside it,
        // including supplementary ones, return false.
        return inputChar >= 0x4E00 && inputChar <= 0x9FA5;
    }
}
