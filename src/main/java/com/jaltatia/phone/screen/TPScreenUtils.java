package com.jaltatia.phone.screen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, unit conversion, system bars and orientation.
 */
public class TPScreenUtils {
    private TPScreenUtils() {
    }

    private static DisplayMetrics metricsOf(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp, null);
    }

    public static int dp2px(float dp) {
        return dp2px(dp, null);
    }

    public static int dp2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metricsOf(context)));
    }

    public static int px2dp(Context context, int px) {
        return px2dp(context, (float) px);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / metricsOf(context).density);
    }

    public static int sp2px(int sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metricsOf(context)));
    }

    /**
     * {width, height} of the area the app may draw in, in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = metricsOf(context);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * {width, height} of the whole display, system bars included, in pixels.
     */
    public static int[] getRealScreenSize(Context context) {
        WindowManager windowManager = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenSize(context);
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display's rotation (Surface.ROTATION_*), or null when the context has no display.
     */
    public static Integer getScreenRotation(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        Display display = windowManager.getDefaultDisplay();
        return display == null ? null : display.getRotation();
    }

    public static int getStatusBarHeight(Context context) {
        return dimenOf(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimenOf(context, "navigation_bar_height");
    }

    private static int dimenOf(Context context, String name) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the device has a navigation bar at all (not whether it shows now).
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = id > 0 && resources.getBoolean(id);
        if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0) {
            hasBar = false;
        }
        return hasBar;
    }

    /**
     * Whether the activity's window shows a navigation bar now.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets != null) {
            return insets.isVisible(WindowInsets.Type.navigationBars())
                    && insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                    + insets.getInsets(WindowInsets.Type.navigationBars()).right
                    + insets.getInsets(WindowInsets.Type.navigationBars()).left > 0;
        }
        return checkDeviceHasNavigationBar(activity);
    }

    /**
     * Whether the screen has a cutout (notch) at the top.
     */
    public static boolean hasNotchInScreen(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && cutout.getSafeInsetTop() > 0;
    }

    /**
     * Sets fitsSystemWindows on the first view of the activity's content.
     */
    public static void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View child = content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fitSystemWindows);
            child.requestApplyInsets();
        }
    }

    /**
     * Shows or hides the navigation bar of an activity that has one; hidden, it comes back
     * for a moment on a swipe from the edge.
     */
    public static void solveNavigationBar(Activity activity, boolean show, boolean hasNavigationBar) {
        if (activity == null || !hasNavigationBar || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (show) {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Closes the soft keyboard and hands the focus to the given view (the confirm button), so the
     * edited field loses it.
     */
    public static void hideKeyBoardAndFocusAfterConfirm(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View tokenView = focused != null ? focused : view;
            if (tokenView != null) {
                imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
            }
        }
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    /**
     * Follows the sensor while the activity is in landscape: turning the device over switches
     * between landscape and reverse landscape, when the system's auto-rotate is on.
     */
    public static class OrientationListener extends OrientationEventListener {
        private final Activity activity;

        public OrientationListener(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN || activity == null || activity.isFinishing()
                    || !isLandscape(activity)) {
                return;
            }
            if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
                return;
            }
            int requested = activity.getRequestedOrientation();
            if (orientation > 60 && orientation < 120) {
                if (requested != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation > 240 && orientation < 300) {
                if (requested != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }
}
