/*
 * Checks runtime permissions, builds requests and opens settings pages. A Request collects
 * permission names and, unless all are held, hands them to a PermissionFragment added to the
 * asking screen's fragment manager, which asks and answers the LoadCallback. The special
 * permissions are checked through their own system calls and granted on their own settings pages;
 * settingsIntent picks the page, and openSettingsForResult reports back through a
 * PermissionPageListener when the screen hosts fragments.
 */
package permissionlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests (through a hidden fragment of the asking screen) and the
 * system settings pages where the user grants what was refused for good. The special
 * permissions (overlay, system settings, installing packages, all files) are granted on their own
 * settings pages.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static Request withFragment(Fragment fragment) {
        // The child fragment manager ties the hidden fragment to this fragment; requireActivity
        // throws when the fragment is not attached.
        return new Request(fragment.requireActivity(), fragment.getChildFragmentManager());
    }

    public static Request withActivity(FragmentActivity activity) {
        // The activity's own fragment manager hosts the hidden fragment.
        return new Request(activity, activity.getSupportFragmentManager());
    }

    /**
     * From a screen that hosts fragments the request is asked there; from any other context the
     * callback only learns what is held already.
     */
    public static Request withContext(Context context) {
        if (context instanceof FragmentActivity) {
            return withActivity((FragmentActivity) context);
        }
        // A null fragment manager makes request() report without asking.
        return new Request(context, null);
    }

    public static boolean isSpecial(String permission) {
        // These are never asked for through the system dialog and never set alwaysDenied; the
        // fragment sends them to a settings page instead.
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission);
    }

    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(context);
        }
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            // Before Android O installing packages counts as held without a check, and all-files
            // access below likewise counts as held before Android R.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || context.getPackageManager().canRequestPackageInstalls();
        }
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        // Every other permission goes through the ordinary granted check.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> getDenied(Context context, String[] permissions) {
        // Keeps the order and any duplicates of the input; a null array gives an empty list.
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isGranted(context, permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * Whether one of the permissions is refused and the system will no longer ask for it.
     */
    public static boolean isAlwaysDenied(Activity activity, String... permissions) {
        for (String permission : getDenied(activity, permissions)) {
            // Only a denied ordinary permission without a rationale makes this true; denied
            // special ones are skipped.
            if (!isSpecial(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The settings page where the permissions can be granted: a special permission's own page,
     * else the app's page.
     */
    static Intent settingsIntent(Context context, List<String> permissions) {
        // The package URI points each page at this app.
        Uri packageUri = Uri.fromParts("package", context.getPackageName(), null);
        // Only a one-permission list can get a special page: [SYSTEM_ALERT_WINDOW] opens the
        // overlay page, while [SYSTEM_ALERT_WINDOW, CAMERA] or an install-packages request before
        // Android O falls through to the app's details page.
        if (permissions.size() == 1) {
            String permission = permissions.get(0);
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            }
            if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            }
            if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
            }
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    public static void openSettings(Context context, String... permissions) {
        // A null array becomes an empty list, which opens the app's details page.
        Intent intent = settingsIntent(context, permissions == null ? new ArrayList<>() : Arrays.asList(permissions));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSettingsFromActivity(Activity activity, String... permissions) {
        openSettings(activity, permissions);
    }

    public static void openSettingsFromFragment(Fragment fragment, String[] permissions) {
        openSettings(fragment.requireContext(), permissions);
    }

    /**
     * Opens the settings page and, on return, tells the listener whether the permissions are held.
     */
    public static void openSettingsForResult(Activity activity, String[] permissions, PermissionPageListener listener) {
        if (activity instanceof FragmentActivity) {
            PermissionFragment.openSettings(((FragmentActivity) activity).getSupportFragmentManager(),
                    permissions, listener);
        } else {
            // Without a fragment manager the page still opens, but the listener is never told the
            // outcome.
            openSettings(activity, permissions);
        }
    }

    public static void openSettingsFromFragmentForResult(Fragment fragment, String[] permissions,
                                                         PermissionPageListener listener) {
        // The hidden fragment is added to this fragment's child manager, so the listener hears
        // back when the page is closed.
        PermissionFragment.openSettings(fragment.getChildFragmentManager(), permissions, listener);
    }

    /**
     * A request being built: the permissions, then request(callback).
     */
    public static final class Request {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * Filled by the permission calls in order; duplicates are kept.
         */
        private final List<String> permissions = new ArrayList<>();

        Request(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Request permission(String[] permissions) {
            if (permissions != null) {
                this.permissions.addAll(Arrays.asList(permissions));
            }
            return this;
        }

        public Request permission(String permission) {
            permissions.add(permission);
            return this;
        }

        /**
         * Asks for the permissions not held yet; the callback hears the outcome (at once when
         * everything is held already).
         */
        public void request(LoadCallback callback) {
            String[] asked = permissions.toArray(new String[0]);
            // Example: asked [CAMERA, RECORD_AUDIO] with only CAMERA held gives denied
            // [RECORD_AUDIO]; an empty request gives an empty denied list and an immediate
            // onGranted(empty, true).
            List<String> denied = getDenied(context, asked);
            if (denied.isEmpty()) {
                callback.onGranted(new ArrayList<>(permissions), true);
                return;
            }
            // Without a fragment manager nothing is asked: the held part is reported as granted,
            // the rest as denied with alwaysDenied false.
            if (fragmentManager == null) {
                List<String> granted = new ArrayList<>(permissions);
                granted.removeAll(denied);
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                callback.onDenied(denied, false);
                return;
            }
            // The fragment gets the whole list, not just the denied part, and works out again what
            // is missing when it resumes.
            PermissionFragment.request(fragmentManager, asked, callback);
        }
    }
}
