/*
 * Shows a short message, first as a Toast built from the inflated tip view. When the app's
 * notifications are disabled, it falls back to a PopupWindow anchored to a parent view. For the
 * popup path, a delayed task hides it after 2000 or 3500 ms and then runs the dismiss listener.
 * The toast and the popup share one content view and message TextView.
 */
package ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.UiThreadUtil;

import androidx.core.app.NotificationManagerCompat;

import com.melsaro.ipc.R;

public class TipPopup {

    // 80dp converted to pixels
    private static final int toastOffset = (int) (Resources.getSystem().getDisplayMetrics().density * 80f + 0.5);

    private Context context;
    private Toast toast;
    View contentView;
    private PopupWindow popup;
    /**
     * Starts on the main looper. showPopup replaces it with one bound to the calling thread, and
     * dismissPopup cancels through whichever handler is current.
     */
    private Handler handler;
    private final TextView messageView;
    private DismissListener dismissListener;
    /**
     * Runs when the display time ends. It switches to the UI thread and does nothing once
     * dismissPopup has cleared popup; hideAll also cancels a toast.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (popup != null) {
                        hideAll();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
            });
        }
    };

    public TipPopup(Context context, boolean outsideTouchable) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.tip_view, null);
        // The constructor flag goes into PopupWindow's focusable argument; outside touch is
        // switched off separately below.
        this.popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, outsideTouchable);
        this.popup.setAnimationStyle(R.style.tip_anim);
        this.popup.setOutsideTouchable(false);
        this.handler = new Handler(Looper.getMainLooper());
        messageView = contentView.findViewById(R.id.tip_message);
        // The default listener clears the shared message text only when no toast has been created.
        this.dismissListener = new DismissListener() {
            @Override
            public void onDismiss() {
                if (toast == null) {
                    messageView.setText("");
                }
            }
        };
    }

    /**
     * Hides both surfaces but keeps popup for reuse. dismissPopup, by contrast, drops popup and
     * cancels the pending dismiss.
     */
    public void hideAll() {
        if (toast != null) {
            toast.cancel();
        }

        if (popup != null) {
            popup.dismiss();
        }
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            handler.removeCallbacks(dismissTask);
        }
    }

    // display time of the popup in milliseconds
    private int durationFor(int type) {
        // E.g. 3500 or 5000 gives 3500 ms; 2000 or 0 gives 2000 ms.
        return (type >= 3500) ? 3500 : 2000;
    }

    private int gravityOf(String position) {
        if("center".equals(position)) {
            return Gravity.CENTER_VERTICAL;
        } else if("top".equals(position)) {
            return Gravity.TOP;
        } else if("bottom".equals(position)) {
            return Gravity.BOTTOM;
        }
        // 0 stands for an unknown or null position; callers then use bottom gravity offset by
        // toastOffset.
        return 0;
    }

    /**
     * Returns false without showing anything when the app's notifications are disabled, so
     * showPopup falls back. One Toast is created lazily and reused.
     */
    public boolean showToast(String message, int duration, int gravity, int y) {
        NotificationManagerCompat gate = NotificationManagerCompat.from(context);
        if (!gate.areNotificationsEnabled()) {
            return false;
        }

        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        if (gravity != 0) {
            toast.setGravity(gravity, 0, y);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, toastOffset);
        }
        // Only exactly 2000 gives LENGTH_SHORT. showPopup passes its raw type here, so 3500 and
        // 1000 both give LENGTH_LONG.
        toast.setDuration(duration != 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(contentView);
        messageView.setText(message);
        toast.show();
        return true;
    }

    // Falls back to the popup window when the toast cannot be shown
    public void showPopup(final String message, final int type,
            final String position, final int y, final View parent) {
        final int gravity = gravityOf(position);
        final int duration = durationFor(type);

        if (showToast(message, type, gravity, y)) {
            return;
        }

        // Posting queues showAtLocation on the parent's message queue instead of calling it here.
        parent.post(new Runnable() {
            @Override public void run() {
                if (gravity != 0) {
                    popup.showAtLocation(parent, gravity, 0, y);
                } else {
                    popup.showAtLocation(parent, Gravity.BOTTOM, 0, toastOffset);
                }
            }
        });
        messageView.setText(message);
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one. The delay uses the mapped duration, not type.
        handler = new Handler();
        handler.postDelayed(dismissTask, duration);
    }
    public interface DismissListener {
        void onDismiss();
    }
}
