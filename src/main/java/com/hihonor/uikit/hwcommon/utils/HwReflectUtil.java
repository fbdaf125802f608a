package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods by name through reflection, so code can use APIs that may be absent at run time.
 */
public class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    /**
     * Calls a method of a class given by name.
     *
     * @param target     the object to call the method on, or null for a static method
     * @param methodName the method name
     * @param paramTypes the parameter types of the method, null for none
     * @param args       the arguments, null for none
     * @param className  the fully qualified name of the class declaring the method
     * @return the method's result, or null if the class or method is missing or the call fails
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes,
            Object[] args, String className) {
        if (className == null) {
            Log.e(TAG, "callMethod: class name is null, method = " + methodName);
            return null;
        }
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(TAG, "callMethod: class not found: " + className);
            return null;
        }
        return callMethod(target, methodName, paramTypes, args, cls);
    }

    /**
     * Calls a method of the given class.
     *
     * @param target     the object to call the method on, or null for a static method
     * @param methodName the method name
     * @param paramTypes the parameter types of the method, null for none
     * @param args       the arguments, null for none
     * @param cls        the class declaring the method
     * @return the method's result, or null if the method is missing or the call fails
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes,
            Object[] args, Class<?> cls) {
        if (cls == null || methodName == null) {
            Log.e(TAG, "callMethod: class or method name is null, method = " + methodName);
            return null;
        }
        try {
            Method method = cls.getMethod(methodName, paramTypes);
            if (target == null && !Modifier.isStatic(method.getModifiers())) {
                Log.e(TAG, "callMethod: null target for instance method " + methodName);
                return null;
            }
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "callMethod: no method " + methodName + " in " + cls.getName());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, "callMethod: cannot call " + methodName + " in " + cls.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "callMethod: " + methodName + " in " + cls.getName() + " threw "
                    + e.getCause());
        }
        return null;
    }
}
