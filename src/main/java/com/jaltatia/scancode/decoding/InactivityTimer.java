package com.jaltatia.scancode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner screen after five minutes without a scan, so the camera is not left on.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private boolean paused;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        finishTask = () -> {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.finish();
            }
        };
        onActivity();
    }

    /**
     * Something happened: the five minutes start again.
     */
    public void onActivity() {
        cancel();
        if (!paused) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public void onPause() {
        paused = true;
        cancel();
    }

    public void onResume() {
        paused = false;
        onActivity();
    }

    public void cancel() {
        handler.removeCallbacks(finishTask);
    }

    public void shutdown() {
        cancel();
    }
}
