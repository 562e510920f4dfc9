package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Stand-in for the FreeReflection library's Reflection (not served; called members only): lifts
 * the platform's restriction on hidden members for this app, by exempting every hidden member
 * through the runtime's own setHiddenApiExemptions, reached through reflection on reflection.
 * Returns 0 when done (or nothing was restricted), -1 when the runtime refused.
 */
public final class Reflection {
    private Reflection() {
    }

    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
