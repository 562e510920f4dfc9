/*
 * Static helpers that show or hide the soft keyboard through the input method service. Each does
 * nothing when that service or the view it needs cannot be had. The focus helpers make a view
 * focusable before requesting focus. The close-then-focus helper hides the keyboard first and then
 * moves the focus to the given view.
 */
package com.jaltatia.phone.softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard.
 */
public class SoftKeyboardUtils {
    private SoftKeyboardUtils() {
    }

    /**
     * A null context gives null, and every caller checks for null before use.
     */
    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows the keyboard whatever has the focus.
     */
    @SuppressWarnings("deprecation")
    public static void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null) {
            View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            // Falls back to toggling the keyboard in two cases: when nothing is focused (or the
            // context is not an activity), or when showSoftInput reports that it did not act.
            if (focused == null || !imm.showSoftInput(focused, InputMethodManager.SHOW_FORCED)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Closes the keyboard of the activity's window.
     */
    public static void forceCloseSoftKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = imm(activity);
        View focused = activity.getCurrentFocus();
        // The window token comes from the focused view, else from the decor view, so the keyboard
        // can be hidden even when nothing has focus.
        View tokenView = focused != null ? focused : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Gives the view the focus and shows the keyboard for it.
     */
    public static void showSoftInputForCurrentFocusedView(Context context, View view) {
        if (view == null) {
            return;
        }
        // A view that is not focusable in touch mode ignores requestFocus while the user is
        // touching the screen, so both flags are set first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        showSoftInput(context, view);
    }

    /**
     * Closes the keyboard and hands the focus to the given view (the confirm button), so the
     * edited field loses it.
     */
    public static void hideKeyBoardAndFocusAfterConfirm(View view, Activity activity) {
        forceCloseSoftKeyboard(activity);
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }
}
