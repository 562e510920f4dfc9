/*
 * Shows a short message either as a system Toast or, when notifications are off, as a popup near
 * the bottom of an anchor view. Both paths share one content view and its text view. The popup
 * path compares that text with the new message to tell a repeat from a new one. The dismiss
 * listener clears the text for the popup path so that a repeat is not mistaken for one already on
 * screen.
 */
package com.jaltatia.uifoundation.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.toast.BaseToast;

import androidx.core.app.NotificationManagerCompat;

/**
 * The message is shown as the system Toast when the app may post notifications, otherwise as the BaseToast
 * popup placed relative to an anchor view.
 */
public class ToastDialog extends BaseToast {

    /**
     * 80 dp converted to pixels from the system display metrics, with rounding; at density 3 it is
     * 240 + 0.5, truncated to 240.
     */
    private static final int bottomMarginPx = (int) (80 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    /**
     * Created on the first system-toast call and reused after that; once it is non-null, the
     * dismiss listener no longer clears the text.
     */
    private Toast toast;
    private TextView toastTextView;

    public ToastDialog(Context context, boolean visibleLongTime) {
        super(context, visibleLongTime);
        toastTextView = mToastContentView.findViewById(R.id.dialog_toast_tv);
        mDismissListener = new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the text makes the next showToast with the same message count as new,
                // so the popup is shown again.
                if (toast == null) {
                    toastTextView.setText("");
                }
            }
        };
    }

    @Override
    public View getToastContentView() {
        View toastContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_toast, null);
        return toastContentView;
    }

    /**
     * Use system toast to present message.
     * @param message the text to show.
     * @return <code>true</code> if the system toast is shown, <code>false</code> otherwise
     */
    public boolean showSysToast(String message) {
        // When notifications are disabled nothing is shown, and false tells showToast to fall back
        // to the popup.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            if (toast == null) {
                toast = new Toast(mContext.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, bottomMarginPx);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(mToastContentView);
            toastTextView.setText(message);
            toast.show();
            return true;
        }
        return false;
    }

    public void showToast(String message, final int duration, final View anchor) {
        showToast(message, duration, anchor, false);
    }

    public void showToast(String message, final int duration, final View anchor, boolean delayDismiss) {

        if (showSysToast(message)) {
            return;
        }

        // A message is a repeat only when it equals the current text and delayDismiss is true. A
        // repeat keeps the visible popup and only restarts its timer.
        boolean newText = !(message.equals(toastTextView.getText().toString()) && delayDismiss);
        if (newText) {
            dismiss();
            // Posting delays showAtLocation until the anchor's message queue runs it; the guard
            // skips the call if the popup is gone or the anchor has left its window.
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (mToastPopupWindow == null || !anchor.isAttachedToWindow()) {
                        return;
                    }
                    mToastPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMarginPx);
                }
            });
        }

        // The pending dismissal sits on the old handler, so it has to be removed before that
        // handler is replaced below.
        if (!newText) mToastHandler.removeCallbacks(mToastDismissRunnable);
        toastTextView.setText(message);
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread;
        // the dismissal fires after duration milliseconds.
        this.mToastHandler = new Handler();
        this.mToastHandler.postDelayed(mToastDismissRunnable, duration);
    }
}
