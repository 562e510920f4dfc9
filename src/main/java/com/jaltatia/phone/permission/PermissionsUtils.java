/*
 * Static helpers that check and request Android permissions. The overlay permission is checked
 * through Settings on API 23 and later, and through a reflective AppOpsManager call before that.
 * Ordinary permissions go through ContextCompat or the AndPermission library. The three
 * requestPermission overloads build the same AndPermission runtime request for an Activity,
 * Fragment or Context host and report the outcome through PermissionListener. Below API 23 they
 * report every requested permission as granted at once, because runtime grants do not exist there.
 */
package com.jaltatia.phone.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

public class PermissionsUtils {

    /**
     * Returns true only when the app may draw overlay windows; a missing app-ops service or any
     * reflection failure yields false.
     */
    public static boolean checkFloatWindowsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class clazz = appOpsService.getClass();
            Class[] argTypes = new Class[]{int.class, int.class, String.class};
            // Reached only below API 23: the int-op overload of checkOp is called by reflection
            // with the op code, the caller uid and the package name, and the app counts as allowed
            // only when the result is MODE_ALLOWED.
            java.lang.reflect.Method method = clazz.getMethod("checkOp", argTypes);
            int op = 24;//AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return ((int) method.invoke(appOpsService, op, Binder.getCallingUid(), context.getPackageName())) == AppOpsManager.MODE_ALLOWED;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when ContextCompat reports PERMISSION_GRANTED; an IllegalArgumentException from
     * the check is logged and treated as not granted.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the permissions at runtime with the Activity as host. The callback's list parameter
     * shadows the varargs parameter, so the listener gets the list AndPermission passes back. The
     * denied path also passes, as isNeverAsk, whether any denied permission is marked as always
     * denied.
     */
    public static void requestPermission(Activity activity, PermissionListener listener,  String... permissions) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AndPermission.with(activity).runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionDenied(permissions, AndPermission.hasAlwaysDeniedPermission(activity, permissions));
                        }
                    })
                    .start();
        } else {
            // Before API 23 permissions are granted at install time, so the listener is called
            // synchronously with the full requested list.
            listener.onPermissionGranted(Arrays.asList(permissions));
        }
    }

    /**
     * Same flow as the Activity overload, using the Fragment both as the AndPermission host and
     * for the always-denied check.
     */
    public static void requestPermission(Fragment fragment, final PermissionListener listener, String... permissions) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AndPermission.with(fragment).runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionDenied(permissions, AndPermission.hasAlwaysDeniedPermission(fragment, permissions));
                        }
                    })
                    .start();
        } else {
            listener.onPermissionGranted(Arrays.asList(permissions));
        }
    }

    /**
     * Same flow with a plain Context host; the always-denied check also uses that Context.
     */
    public static void requestPermission(Context context, PermissionListener listener,  String... permissions) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AndPermission.with(context).runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            listener.onPermissionDenied(permissions, AndPermission.hasAlwaysDeniedPermission(context, permissions));
                        }
                    })
                    .start();
        } else {
            listener.onPermissionGranted(Arrays.asList(permissions));
        }
    }

    /**
     * Delegates to AndPermission, which returns true only if every listed permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        return AndPermission.hasPermissions(fragment, permissions);
    }

    /**
     * Callback for the requestPermission overloads; isNeverAsk carries AndPermission's
     * always-denied result for the denied list.
     */
    public interface PermissionListener {
        void onPermissionGranted(List<String> permissions);

        void onPermissionDenied(List<String> permissions, boolean isNeverAsk);
    }
}
