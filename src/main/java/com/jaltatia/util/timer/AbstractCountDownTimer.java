/*
 * Runs a countdown whose ticks go through a Handler on the main looper: start fixes an end time on
 * the elapsed-realtime clock and posts the tick task, which calls onTick with the time left and
 * posts itself again until none is left, then calls onFinish once. The public methods and the tick
 * task lock the same instance, so the flag, end time and interval are shared under one monitor.
 */
package com.jaltatia.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread: after start, onTick comes every interval with the time left,
 * and onFinish when the time is up. The length and interval can be set before each start.
 */
public abstract class AbstractCountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisInFuture;
    private long countDownInterval;
    private long stopTimeInFuture;
    private boolean cancelled;

    /**
     * Each run reads the clock afresh instead of counting ticks, so a late tick never makes the
     * end late; the cancelled check stops a run that removeCallbacks could no longer take off the
     * queue.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (AbstractCountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    cancelled = true;
                    onFinish();
                    return;
                }
                // The time onTick takes is measured so it can be taken off the next delay.
                long start = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                long delay;
                // The last, partial interval waits only for the time left: with 400 ms left and an
                // interval of 1000, the delay is about 400, so onFinish comes on time.
                if (millisLeft < countDownInterval) {
                    delay = millisLeft - (SystemClock.elapsedRealtime() - start);
                    if (delay < 0) {
                        delay = 0;
                    }
                } else {
                    delay = countDownInterval - (SystemClock.elapsedRealtime() - start);
                    // Whole intervals are skipped when onTick overran: with an interval of 1000
                    // and onTick taking 2300 ms, delay goes -1300, -300, then 700. The interval
                    // must be positive or this loop never ends.
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                }
                handler.postDelayed(this, delay);
            }
        }
    };

    /**
     * Length 0 means start calls onFinish at once until a length is set.
     */
    public AbstractCountDownTimer() {
        this(0L, 1000L);
    }

    public AbstractCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Sets the length and the tick interval of the next start.
     */
    public synchronized void setTPCountDownTimerParams(long millisInFuture, long countDownInterval) {
        // The interval is read by every tick, so a new one also applies to a countdown already
        // running; the length only counts at the next start.
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized AbstractCountDownTimer start() {
        // Removing a pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(tick);
        cancelled = false;
        // onStart, and onFinish for a length of zero or less, run on the calling thread inside the
        // lock, not through the handler.
        onStart();
        if (millisInFuture <= 0) {
            cancelled = true;
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    /**
     * cancel never calls onFinish.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    /**
     * Called when the countdown starts.
     */
    public void onStart() {
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
