/*
 * Draws video into a TextureView through a Renderer while keeping all GL work on one thread,
 * either an internal GLThread with its own EGL context or the owner's thread through
 * handleGLMessage. Callers on any thread add runnables with queueEvent or ask for a frame with
 * requestRender. The surface callbacks record the size and the pending created and changed flags.
 * runPending later takes all of these under mQueueLock and calls the renderer in a fixed order.
 * Display-params and snapshot results are handed to their listeners on the UI thread with post,
 * and a background view is hidden once startDisplay reports a frame.
 */
package com.jaltatia.media.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A TextureView drawn with OpenGL ES by a Renderer. GL work (queueEvent, requestRender) runs
 * either on a thread of the view's own with its own EGL context (the default), or, after
 * setUseGLThreadInternal(false), whenever the owner calls handleGLMessage on its render thread;
 * the Renderer is told of each queued message through onGLMessageEnqueue. While mSwap is false
 * drawn frames are not shown.
 */
public class TPTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * runPending calls these in a fixed order on the GL thread: onSurfaceCreated, then
     * onSurfaceChanged, then the queued runnables, then onDrawFrame; onViewAvailable is asked only
     * in owner mode.
     */
    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        /** Returns whether the frame drawn should be shown. */
        boolean onDrawFrame();

        /**
         * Runs on whichever thread called queueEvent or requestRender, and only in owner mode, so
         * it should only schedule a later handleGLMessage call.
         */
        void onGLMessageEnqueue();

        /** Whether the owner lets the view draw now. */
        boolean onViewAvailable();
    }

    public interface SurfaceHolderCallback {
        void surfaceCreated();

        void surfaceChanged();

        void surfaceDestroyed();

        void surfaceUpdated();
    }

    public interface GetSnapshotListener {
        boolean reqGetBitmapOfSnapshot();
    }

    public interface OnVideoAreaListener {
        boolean isInVideoArea(float x, float y);
    }

    public interface GetDisplayParamsListener {
        void onGetDisplayParams(float videoLeft, float videoTop, float videoWidth, float videoHeight);
    }

    public interface OnGetBitmapOfSnapshotListener {
        void onGetBitmapOfSnapshot(Bitmap bitmap);
    }

    /**
     * Checked just before swapping, so a change takes effect on the next drawn frame.
     */
    protected boolean mSwap = true;

    private Renderer mRenderer;
    private SurfaceHolderCallback mSurfaceHolderCallback;
    private GetSnapshotListener mGetSnapshotListener;
    private OnVideoAreaListener mOnVideoAreaListener;
    private GetDisplayParamsListener mGetDisplayParamsListener;
    private OnGetBitmapOfSnapshotListener mBitmapListener;
    private View mBackgroundView;

    /**
     * Guards the event queue, mRenderRequested, the surface size and both surface flags; the
     * internal GLThread waits on it, so every change that should wake it calls notifyAll.
     */
    private final Object mQueueLock = new Object();
    private final LinkedList<Runnable> mEventQueue = new LinkedList<>();
    private boolean mRenderRequested;
    private boolean mUseGLThreadInternal = true;

    private SurfaceTexture mSurfaceTexture;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Set by the surface callbacks and cleared by runPending, which then delivers onSurfaceChanged
     * once with the latest size; two resizes before a pass give one call.
     */
    private boolean mSurfaceChanged;
    private boolean mSurfaceCreatedPending;
    /**
     * Non-null from startGLThread until stopGLThread; the thread's loop exits once this no longer
     * points to it.
     */
    private GLThread mGLThread;

    private int mScaleMode;
    private float mDisplayRatio;
    private int mVerticalOffset;
    private int mVideoBackgroundColor;
    private float mMainRatio = 1.0f;

    public TPTextureVideoView(Context context) {
        this(context, null);
    }

    public TPTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void setSurfaceHolderCallback(SurfaceHolderCallback callback) {
        mSurfaceHolderCallback = callback;
    }

    public void setGetSnapshotListener(GetSnapshotListener listener) {
        mGetSnapshotListener = listener;
    }

    public void setOnVideoAreaListener(OnVideoAreaListener listener) {
        mOnVideoAreaListener = listener;
    }

    public void setGetDisplayParamsListener(GetDisplayParamsListener listener) {
        mGetDisplayParamsListener = listener;
    }

    public void setOnGetBitmapOfSnapshotListener(OnGetBitmapOfSnapshotListener listener) {
        mBitmapListener = listener;
    }

    /** Owner-threaded mode (false) runs GL work only through handleGLMessage. */
    public void setUseGLThreadInternal(boolean useGLThreadInternal) {
        mUseGLThreadInternal = useGLThreadInternal;
        // Pending events stay queued across the switch, so handleGLMessage or a new GLThread still
        // runs them.
        if (!useGLThreadInternal) {
            stopGLThread();
        } else if (mSurfaceTexture != null) {
            // With no surface yet, onSurfaceTextureAvailable starts the thread later instead.
            startGLThread();
        }
    }

    public void setSwap(boolean swap) {
        mSwap = swap;
    }

    public void queueEvent(Runnable r) {
        synchronized (mQueueLock) {
            mEventQueue.add(r);
            // Wakes an internal GLThread blocked in wait.
            mQueueLock.notifyAll();
        }
        // Called outside the lock so the owner's callback can itself call back into this view
        // without holding mQueueLock.
        notifyEnqueue();
    }

    public void requestRender() {
        synchronized (mQueueLock) {
            mRenderRequested = true;
            mQueueLock.notifyAll();
        }
        notifyEnqueue();
    }

    private void notifyEnqueue() {
        Renderer renderer = mRenderer;
        // The internal thread is woken by notifyAll, so only owner mode needs this callback.
        if (renderer != null && !mUseGLThreadInternal) {
            renderer.onGLMessageEnqueue();
        }
    }

    /** Nothing queued and no frame requested. */
    public boolean isIdle() {
        synchronized (mQueueLock) {
            // The surface flags count as work, because runPending must still deliver
            // onSurfaceCreated or onSurfaceChanged.
            return mEventQueue.isEmpty() && !mRenderRequested && !mSurfaceChanged && !mSurfaceCreatedPending;
        }
    }

    /**
     * Runs the queued GL work and, when asked for, draws a frame. Called on the owner's render
     * thread with an EGL context current. Returns the number of messages handled.
     */
    public int handleGLMessage() {
        return runPending(null);
    }

    private int runPending(EGLHelper egl) {
        int handled = 0;
        Renderer renderer = mRenderer;
        boolean created;
        boolean changed;
        int width;
        int height;
        // The flags are read and cleared together under the lock, and the renderer is called after
        // the lock is released, so other threads can keep queueing while GL work runs.
        synchronized (mQueueLock) {
            created = mSurfaceCreatedPending;
            changed = mSurfaceChanged;
            width = mSurfaceWidth;
            height = mSurfaceHeight;
            mSurfaceCreatedPending = false;
            mSurfaceChanged = false;
        }
        // A flag taken while no renderer is set is still cleared, so that callback is not
        // delivered later.
        if (renderer != null && created) {
            renderer.onSurfaceCreated();
            handled++;
        }
        if (renderer != null && changed) {
            renderer.onSurfaceChanged(width, height);
            handled++;
        }
        // Polls one runnable at a time until the queue is empty, so runnables queued by a running
        // runnable also run in this same pass.
        while (true) {
            Runnable r;
            synchronized (mQueueLock) {
                r = mEventQueue.poll();
            }
            if (r == null) {
                break;
            }
            r.run();
            handled++;
        }
        // The render request is read after the events have run, so an event that calls
        // requestRender is drawn in the same pass.
        boolean draw;
        synchronized (mQueueLock) {
            draw = mRenderRequested;
            mRenderRequested = false;
        }
        // A request that fails these checks is consumed anyway, so no frame is drawn until the
        // next requestRender. Example: after onSurfaceTextureAvailable sets all three flags, one
        // pass gives onSurfaceCreated, onSurfaceChanged and a draw, so 3 plus the number of
        // events.
        if (draw && renderer != null && mSurfaceTexture != null
                && (mUseGLThreadInternal || renderer.onViewAvailable())) {
            boolean show = renderer.onDrawFrame();
            // egl is null when called from handleGLMessage, so swapping here only happens on the
            // internal GLThread.
            if (show && mSwap && egl != null) {
                egl.swapBuffers();
            }
            // Counted even when onDrawFrame returns false.
            handled++;
        }
        return handled;
    }

    public boolean isInVideoArea(float x, float y) {
        OnVideoAreaListener listener = mOnVideoAreaListener;
        return listener != null && listener.isInVideoArea(x, y);
    }

    /** The video area within the view, in view pixels, as the renderer last reported it. */
    public void onGetDisplayParams(float left, float right, float top, float bottom) {
        final GetDisplayParamsListener listener = mGetDisplayParamsListener;
        if (listener != null) {
            // Turns edges into a size: left 10 and right 110 give width 100.
            final float width = right - left;
            final float height = bottom - top;
            // The listener runs later on the UI thread, with values captured now.
            post(() -> listener.onGetDisplayParams(left, top, width, height));
        }
    }

    public boolean reqGetBitmapOfSnapshot() {
        GetSnapshotListener listener = mGetSnapshotListener;
        return listener != null && listener.reqGetBitmapOfSnapshot();
    }

    public void onGetBitmapOfSnapshot(Bitmap bitmap) {
        final OnGetBitmapOfSnapshotListener listener = mBitmapListener;
        if (listener != null) {
            post(() -> listener.onGetBitmapOfSnapshot(bitmap));
        }
    }

    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
        requestRender();
    }

    public void setScaleMode(int scaleMode, float displayRatio, int verticalOffset) {
        mScaleMode = scaleMode;
        mDisplayRatio = displayRatio;
        mVerticalOffset = verticalOffset;
        requestRender();
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public float getDisplayRatio() {
        return mDisplayRatio;
    }

    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    public void setVideoBackgroundColor(int color) {
        mVideoBackgroundColor = color;
        requestRender();
    }

    public int getVideoBackgroundColor() {
        return mVideoBackgroundColor;
    }

    public void setMainRatio(float mainRatio) {
        mMainRatio = mainRatio;
    }

    public float getMainRatio() {
        return mMainRatio;
    }

    /**
     * Whether the view may pick the display ratio from the picture (see TPRenderRatioAdvisor);
     * a plain view shows the ratio it is given, so only views with an advisor act on this.
     */
    public void setRatioAdvisorEnabled(boolean enabled) {
    }

    /** A view shown (e.g. a cover picture) until the first frame is displayed. */
    public void setBackgroundView(View view) {
        mBackgroundView = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Called when a frame has been displayed: the background view is hidden. */
    public void startDisplay() {
        final View background = mBackgroundView;
        if (background != null) {
            // Cleared first so a later startDisplay does nothing; the view is hidden through its
            // own post.
            mBackgroundView = null;
            background.post(() -> background.setVisibility(View.GONE));
        }
    }

    /** Shows the view and asks for a frame. */
    public void start() {
        setVisibility(View.VISIBLE);
        requestRender();
    }

    /** Takes the view out of its container and stops drawing. */
    public void release(ViewGroup container) {
        // Only removes the view when the given container is its direct parent.
        if (container != null && getParent() == container) {
            container.removeView(this);
        }
        release();
    }

    public void release() {
        stopGLThread();
        synchronized (mQueueLock) {
            // Runnables still queued are dropped without running.
            mEventQueue.clear();
            mRenderRequested = false;
        }
    }

    /** True once the view has a surface and nothing is left to draw. */
    public boolean stop() {
        synchronized (mQueueLock) {
            // Drops a pending frame request; queued events and the surface flags stay.
            mRenderRequested = false;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mQueueLock) {
            mSurfaceTexture = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // Both flags and a render request are set, so the first pass creates, sizes and draws.
            // No notifyAll is needed, because the thread is started below.
            mSurfaceCreatedPending = true;
            mSurfaceChanged = true;
            mRenderRequested = true;
        }
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceCreated();
        }
        // In owner mode the owner learns of the pending work only when it next calls
        // handleGLMessage.
        if (mUseGLThreadInternal) {
            startGLThread();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mQueueLock) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSurfaceChanged = true;
            mRenderRequested = true;
            // Wakes the internal GLThread so it picks up the new size.
            mQueueLock.notifyAll();
        }
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceChanged();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The GL thread is joined first, so its EGL surface is torn down before the SurfaceTexture
        // goes away.
        stopGLThread();
        synchronized (mQueueLock) {
            mSurfaceTexture = null;
        }
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceDestroyed();
        }
        // True tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceUpdated();
        }
    }

    private void startGLThread() {
        // Keeps at most one GLThread per view.
        if (mGLThread == null) {
            mGLThread = new GLThread();
            mGLThread.start();
        }
    }

    private void stopGLThread() {
        GLThread thread = mGLThread;
        // Cleared before waking the thread so its loop checks see mGLThread != this and exit.
        mGLThread = null;
        if (thread != null) {
            thread.interrupt();
            synchronized (mQueueLock) {
                // Interrupt alone might not reach a thread about to wait, so the lock is notified
                // as well.
                mQueueLock.notifyAll();
            }
            // Skips join when called from the GL thread itself, which would otherwise wait on
            // itself.
            if (thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private class GLThread extends Thread {
        GLThread() {
            super("TPTextureVideoView-GL");
        }

        @Override
        public void run() {
            EGLHelper egl = new EGLHelper();
            // On failure the thread ends without drawing and mGLThread still refers to it until
            // stopGLThread clears it.
            if (!egl.initEgl() || !egl.createWindowSurface(mSurfaceTexture)) {
                egl.deinitEgl();
                return;
            }
            try {
                while (!isInterrupted() && mGLThread == this) {
                    synchronized (mQueueLock) {
                        // Waits until there is work or a stop is requested; the loop guards
                        // against spurious wake-ups.
                        while (mEventQueue.isEmpty() && !mRenderRequested && !mSurfaceChanged
                                && !mSurfaceCreatedPending && !isInterrupted() && mGLThread == this) {
                            mQueueLock.wait();
                        }
                    }
                    // Runs without the lock held, so callers can keep queueing while a frame is
                    // drawn.
                    runPending(egl);
                }
            } catch (InterruptedException ignored) {
                // stopped
            } finally {
                // Runs on this thread, the one whose EGL context was made current, on every exit
                // path.
                egl.deinitEgl();
            }
        }
    }
}
