package com.hihonor.contactscamcard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Uploads recognizer exceptions through the device class android.util.HwLogException, which is
 * reached by reflection because only some devices have it.
 *
 * <p>The device method is taken to be {@code public static uploadLogExt(String desc, String
 * exceptionName, int type, int level, int eventId)}: the exception travels as its class name, so
 * no exception object has to cross into the system log service. Any failure is logged and
 * swallowed, so reporting never breaks the caller.
 */
public final class RadarHwExceptionUpload {
    private static final String TAG = "RadarHwExceptionUpload";

    private static final String CLASS_NAME = "android.util.HwLogException";

    private static final String METHOD_NAME = "uploadLogExt";

    private RadarHwExceptionUpload() {
    }

    /**
     * Uploads one exception report.
     *
     * @param desc description of the failure
     * @param e the exception, may be null; only its class name is sent
     * @param type report type
     * @param level report level
     * @param eventId event id
     */
    public static void uploadLogExt(String desc, Exception e, int type, int level, int eventId) {
        Class<?> logClass = ExceptionCapture.getClass(CLASS_NAME);
        if (logClass == null) {
            HwLog.e(TAG, "uploadLogExt: " + CLASS_NAME + " is not available");
            return;
        }
        String exceptionName = e == null ? null : e.getClass().getName();
        try {
            Method method = logClass.getMethod(METHOD_NAME,
                    String.class, String.class, int.class, int.class, int.class);
            if (!Modifier.isStatic(method.getModifiers())) {
                HwLog.e(TAG, "uploadLogExt: device method is not static");
                return;
            }
            method.invoke(null, desc, exceptionName, type, level, eventId);
        } catch (NoSuchMethodException | IllegalAccessException | SecurityException
                | IllegalArgumentException exception) {
            HwLog.e(TAG, "uploadLogExt: device method unusable, " + exception.getClass().getSimpleName());
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            HwLog.e(TAG, "uploadLogExt: upload failed, " + (cause == null ? "unknown" : cause.getClass().getSimpleName()));
        }
    }
}
