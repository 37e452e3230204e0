package com.baidu.netdisk.kernel.util;

/**
 * Helpers that look at the running code.
 */
public class ReflectionUtils {

    /**
     * Whether the current thread's call stack holds a frame of the given method declared in
     * exactly the given class (a subclass's frames do not count).
     */
    public static boolean isMethodOnStack(Class<?> clazz, String methodName) {
        String className = clazz.getName();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            if (className.equals(element.getClassName()) && methodName.equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
