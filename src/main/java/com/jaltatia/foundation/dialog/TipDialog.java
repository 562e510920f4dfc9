package com.jaltatia.foundation.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaro.ipc.R;

/**
 * A short message shown over a view for a while, like a toast that stays inside the screen
 * (for example over a full-screen player). With touchable, a tap on it closes it at once.
 */
public class TipDialog {
    private final PopupWindow popupWindow;
    private final TextView messageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = this::dismiss;

    public TipDialog(Context context, boolean touchable) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_tip, null);
        messageView = view.findViewById(R.id.base_tip_message);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(touchable);
        popupWindow.setFocusable(false);
        if (touchable) {
            view.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Shows the message in the middle of the anchor for durationMs milliseconds.
     */
    public void show(String message, int durationMs, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        messageView.setText(message);
        handler.removeCallbacks(dismissTask);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        handler.postDelayed(dismissTask, durationMs);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
