package com.jaltatia.foundation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;

/**
 * System helpers of the foundation layer.
 */
public class SystemUtils {
    private SystemUtils() {
    }

    public static void closeSoftKeyboard(Activity activity) {
        SoftKeyboardUtils.forceCloseSoftKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        SoftKeyboardUtils.hideSoftInput(context, view);
    }

    public static int dpToPx(int dp, Context context) {
        return TPScreenUtils.dp2px(dp, context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return TPNetworkUtils.hasNetworkConnection(context);
    }
}
