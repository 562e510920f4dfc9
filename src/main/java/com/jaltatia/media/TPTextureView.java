/*
 * Displays decoded video frames on a TextureView by rendering them with OpenGL ES on a dedicated
 * background thread. UI-side calls such as frame submission, touch, zoom and display mode update a
 * shared TPGLRenderer and frame under lock, then post a message. The render thread reads one
 * shared RenderMessage slot, guarded by msgLock, in which a new message replaces the pending one
 * only if its priority is not lower. Surface callbacks feed SURFACE_SET and SIZE_CHANGED, while
 * release() and the destroyed callback feed EXIT or a null surface. A DRAW keeps reposting itself
 * while the renderer asks for redraws, and an optional background view is hidden after the first
 * draw following renderFrame.
 */
package com.jaltatia.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.foundation.Logger;
import com.jaltatia.media.common.EGLHelper;
import com.jaltatia.media.common.TPGLRenderer;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfo;

public class TPTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG  = TPTextureView.class.getSimpleName();
    private static final boolean DEBUG_SURFACE = false;
    private static final boolean DEBUG_EGL = false;
    private static final boolean DEBUG_RENDER = false;



    /**
     * A single mutable message whose type fixes its priority. postMessage compares priorities, so
     * a pending SURFACE_SET (3) is not overwritten by a DRAW (1), while EXIT (4) overrides every
     * other type.
     */
    class RenderMessage {
        public static final int NONE = -1;
        public static final int DRAW = 0;
        public static final int SIZE_CHANGED = 1;
        public static final int SURFACE_SET = 2;
        public static final int EXIT = 3;

        public static final int PRIORITY_NONE = 0;
        public static final int PRIORITY_DRAW = 1;
        public static final int PRIORITY_SIZE = 2;
        public static final int PRIORITY_SURFACE = 3;
        public static final int PRIORITY_EXIT = 4;

        public int priority;
        public int type;
        public int width;
        public int height;
        public Object data;

        public RenderMessage(int type) {
            this.type = type;
            this.priority = toPriority(type);
        }

        public void setType(int t) {
            this.type = t;
            this.priority = toPriority(t);
        }

        /**
         * Unknown types get PRIORITY_NONE, the same as NONE, so any later post can replace them.
         */
        public int toPriority(int t) {
            int p = PRIORITY_NONE;
            switch (t) {
                case NONE:
                    p = PRIORITY_NONE;
                    break;
                case DRAW:
                    p = PRIORITY_DRAW;
                    break;
                case SIZE_CHANGED:
                    p = PRIORITY_SIZE;
                    break;
                case SURFACE_SET:
                    p = PRIORITY_SURFACE;
                    break;
                case EXIT:
                    p = PRIORITY_EXIT;
                    break;
                default:
                    p = PRIORITY_NONE;
                    break;
            }
            return p;
        }
    }

    /**
     * Owns the EGL context and window surface, which are created, used and torn down only inside
     * handleMessage on this thread. The thread starts itself in its constructor.
     */
    private class RenderThread extends Thread {
        private final String tag = TPTextureView.class.getSimpleName();
        /**
         * Set in run's finally block; stopAndWait waits on msgLock until it becomes true.
         */
        private volatile boolean finished = false;
        private Object msgLock = new Object();

        private EGLHelper eglHelper;
        private SurfaceTexture surfaceTexture;
        public RenderThread(SurfaceTexture surface) {
            this.surfaceTexture = surface;
            start();
        }

        /**
         * Holding lock while swapping the texture keeps the swap from interleaving with
         * handleMessage, which the loop runs under the same lock.
         */
        public void setSurface(SurfaceTexture surface, int width, int height) {
            synchronized (lock) {
                this.surfaceTexture = surface;
                postMessage(RenderMessage.SURFACE_SET, width, height);
            }
        }

        public void sendMessage(int msgType) {
            postMessage(msgType, -1, -1);
        }

        /**
         * A message of lower priority than the pending one is logged and dropped; an equal or
         * higher one replaces type and size and wakes a render thread waiting on msgLock. For
         * example, while SIZE_CHANGED (2) is pending a DRAW (1) is ignored, but another
         * SIZE_CHANGED overwrites its width and height.
         */
        public void postMessage(int msgType, int width, int height) {
            synchronized (msgLock) {
                if (message.priority > message.toPriority(msgType)) {
                    Logger.e(tag, "exec:: current msg priority higher, ignore next msg: " + message.type + "; " + msgType);
                } else {
                    message.setType(msgType);
                    message.width = width;
                    message.height = height;

                    msgLock.notifyAll();
                }
            }
        }

        /**
         * Posts EXIT and blocks until run's finally block sets finished. An interrupt is
         * re-flagged and the wait continues.
         */
        public void stopAndWait() {
            synchronized (msgLock) {
                sendMessage(RenderMessage.EXIT);
                while (!finished) {
                    try {
                        msgLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @RequiresApi(api = 17)
        @Override
        public void run() {
            boolean wantRedraw;
            try {
                while (true) {
                    if (Thread.interrupted()) {
                        break;
                    }

                    synchronized (lock) {
                        wantRedraw = handleMessage(message);
                    }

                    if (wantRedraw) {
                        // The short pause releases both locks between redraws, so UI-side calls
                        // can update the renderer and post messages.
                        Thread.sleep(1);
                    } else {
                        synchronized (msgLock) {
                            // If a post arrived during handling, the type is no longer NONE and
                            // the loop repeats without waiting. EXIT is handled at once, and NONE
                            // waits for postMessage's notifyAll.
                            if (message.type == RenderMessage.EXIT) {
                                handleMessage(message);
                            } else if (message.type == RenderMessage.NONE) {
                                msgLock.wait();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.e(tag, "Interrupted!");
            } finally {
                // Clearing renderThread makes the view's null checks stop posting to this ended
                // thread; notifyAll releases stopAndWait.
                synchronized (msgLock) {
                    finished = true;
                    renderThread = null;
                    msgLock.notifyAll();
                }
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        /**
         * Returns whether the thread should draw again. A true result also posts a DRAW, so the
         * next loop turn draws.
         */
        private boolean handleMessage(RenderMessage msg) throws InterruptedException {
            boolean wantRedraw = true;
            int handledType;
            int handledWidth;
            int handledHeight;
            // The fields are snapshotted so the reset below can tell whether a new post changed
            // the message while it was being handled.
            synchronized (msgLock) {
                handledType = msg.type;
                handledWidth = msg.width;
                handledHeight = msg.height;
            }
            switch (msg.type) {
                case RenderMessage.EXIT:
                    if (null != eglHelper) {
                        eglHelper.deinitEgl();
                    }
                    // Throwing is how EXIT leaves run's loop; EGL state is torn down first, on
                    // this thread.
                    throw new InterruptedException();
                case RenderMessage.SIZE_CHANGED:
                    renderer.onSurfaceChanged(msg.width, msg.height);
                    break;
                // A non-null texture creates the EGL context on first use, binds a window surface
                // to it and gives the renderer the surface and size. A null texture, from
                // onSurfaceTextureDestroyed, drops only the window surface and keeps the context
                // for a later SURFACE_SET.
                case RenderMessage.SURFACE_SET:
                    if (surfaceTexture != null) {
                        if (null == eglHelper) {
                            eglHelper = new EGLHelper();
                            eglHelper.initEgl();
                        }
                        eglHelper.createWindowSurface(surfaceTexture);
                        renderer.onSurfaceCreated(frame);
                        renderer.onSurfaceChanged(msg.width, msg.height);
                    } else {
                        if (null != eglHelper) {
                            eglHelper.destroySurface();
                        }
                        wantRedraw = false;
                    }
                    break;
                case RenderMessage.DRAW:
                    // The renderer decides whether another DRAW is needed. frameDirty is passed
                    // through and then cleared, so the background is hidden after the first draw
                    // following renderFrame.
                    wantRedraw = renderer.onDraw(frame, frameDirty);
                    if (frameDirty) {
                        hideBackground();
                        frameDirty = false;
                    }
                    eglHelper.swapBuffers();
                    break;
                default:
                    wantRedraw = false;
                    break;
            }
            // Resetting to NONE lowers the priority so any post is accepted again. EXIT is left in
            // place so the loop still sees it. A message posted during handling is kept.
            synchronized (msgLock) {
                if (msg.type != RenderMessage.EXIT && msg.type == handledType
                        && msg.width == handledWidth && msg.height == handledHeight) {
                    msg.setType(RenderMessage.NONE);
                }
            }
            if (wantRedraw) {
                sendMessage(RenderMessage.DRAW);
            }
            return wantRedraw;
        }
    }

    private TPGLRenderer renderer = new TPGLRenderer();
    private RenderThread renderThread;
    /**
     * Guards the renderer and frame between UI callers and the render thread, which holds it while
     * handling messages in its loop.
     */
    private final Object lock = new Object();
    /**
     * The single pending-message slot shared with the render thread; its fields change under
     * msgLock.
     */
    private RenderMessage message = new RenderMessage(RenderMessage.NONE);
    private TPAVFrame frame;
    /**
     * Set by renderFrame and cleared by the next DRAW, which also hides the background.
     */
    private boolean frameDirty;
    private View background;


    public TPTextureView(Context context) {
        this(context, null);
    }

    public TPTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The render thread starts before any surface exists. Draw requests are only posted once a
        // surface texture has been handed to it.
        ensureRenderThread();
        setSurfaceTextureListener(this);
    }

    /**
     * 显式地释放相关资源。
     */
    public void release() {
        // Posts EXIT without waiting; the thread tears down EGL and ends by itself. EXIT's top
        // priority keeps later posts from replacing it.
        if (null != renderThread) {
            renderThread.sendMessage(RenderMessage.EXIT);
            background = null;
        }
    }

    /**
     * 把视频帧渲染到Surface
     * @param frame 待渲染的视频帧
     */
    public boolean renderFrame(TPAVFrame frame) {
        synchronized (lock) {
            // The view keeps one TPAVFrame, reused across calls and filled from the caller's frame
            // by RefFrom.
            if (null == this.frame) {
                this.frame = new TPAVFrame();
            }
            this.frame.RefFrom(frame);
            frameDirty = true;
            requestDraw();
        }
        return true;
    }

    /**
     * 设置视频背景，视频图像在 renderFrame() 函数调用时第一次渲染时自动隐藏背景。
     * @param view 背景View对象
     */
    public void setBackground(@NonNull View view) {
        // The view is shown now and later hidden by hideBackground after the first draw of a new
        // frame.
        background = view;
        if (null != background) {
            background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置视频渲染模式。
     * @param mode 视频渲染模式。
     */
    public void setDisplayMode(int mode) {
        synchronized (lock) {
            // A redraw is requested only when the renderer reports that the mode change needs one.
            boolean redraw = renderer.setDisplayMode(mode);
            if (redraw) {
                requestDraw();
            }
        }
    }

    /**
     * 设置视频帧显示信息。
     * @param displayInfo 视频信息。
     */
    public void setDisplayInfo(TPDisplayInfo displayInfo){
        renderer.setDisplayInfo(displayInfo);
    }

    /**
     * Touch, zoom and click calls run under lock so they do not overlap message handling, and each
     * requests a draw to show the new view state.
     */
    public int singleTouch(int action, int x, int y) {
        synchronized (lock) {
            int ret = renderer.singleTouch(action, x, y);
            requestDraw();
            return ret;
        }
    }

    public int doubleTouch(int action, int x1, int y1, int x2, int y2) {
        synchronized (lock) {
            int ret = renderer.doubleTouch(action, x1, y1, x2, y2);
            requestDraw();
            return ret;
        }
    }

    public int cancelZoom() {
        synchronized (lock) {
            int cancelResult = renderer.cancelZoom();
            requestDraw();
            return cancelResult;
        }
    }

    public int doubleClick(int x, int y) {
        synchronized (lock) {
            // With no frame received yet, 0 is passed as the frame height.
            int doubleClickResult = renderer.doubleClick(x, y, frame == null ? 0 : frame.height);
            requestDraw();
            return doubleClickResult;
        }
    }

    /**
     * The scale and colour setters and getters call the renderer without taking lock.
     */
    public void setScaleMode(int scaleMode) {
        renderer.setScaleMode(scaleMode);
    }

    public void setScaleModeWithRatio(int scaleMode, float ratio, int offset) {
        renderer.setScaleMode(scaleMode, ratio, offset);
    }

    public int getScaleMode() {
        return renderer.getScaleMode();
    }

    public float getDisplayRatio() {
        return renderer.getDisplayRatio();
    }

    /**
     * 获取竖向offset值
     * @return 竖向偏差值
     */
    public int getVerticalOffset() {
        return renderer.getVerticalOffset();
    }

    public void setVideoBackgroundColor(int color) {
        renderer.setVideoBackgroundColor(color);
    }

    public int getVideoBackgroundColor() {
        return renderer.getVideoBackgroundColor();
    }

    /**
     * 获取视频渲染模式
     */
    public int getDisplayMode() {
        return renderer.getDisplayMode();
    }

    /**
     * 获取渲染参数长度
     * @return 长度
     */
    public int getDisplayParamsLength() {
        synchronized (lock) {
            return renderer.getDisplayParamsLength();
        }
    }

    /**
     * 获取渲染参数数据
     * @param array 渲染参数数据
     */
    public void getDisplayParams(TPByteArray array) {
        synchronized (lock) {
            renderer.getDisplayParams(array);
        }
    }

    /**
     * 停止视频动画
     */
    public void stopAnimation() {
        renderer.stopAnimation();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (null != renderThread) {
            renderThread.setSurface(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (null != renderThread) {
            renderThread.postMessage(RenderMessage.SIZE_CHANGED, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (null != renderThread) {
            renderThread.setSurface(null, -1, -1);
            background = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalization falls back to release(), which posts EXIT if the thread still exists.
        release();
        super.finalize();
    }

    /**
     * Draws are requested only after a surface texture has been handed to the thread.
     */
    private void requestDraw() {
        if (renderThread != null && null != renderThread.surfaceTexture) {
            renderThread.sendMessage(RenderMessage.DRAW);
        }
    }

    private void ensureRenderThread() {
        // A new thread is made when none exists or the current one is flagged as interrupted.
        if (renderThread == null || renderThread.isInterrupted()) {
            renderThread = new RenderThread(getSurfaceTexture());
        }
    }

    private void hideBackground() {
        if (background != null) {
            // hideBackground runs on the render thread, so the visibility change is posted to the
            // view. The recheck inside covers a background that was cleared or already hidden
            // before the post runs.
            background.post(new Runnable() {
                @Override
                public void run() {
                    if (null != background && background.getVisibility() == View.VISIBLE) {
                        background.setVisibility(View.GONE);
                        background = null;
                    }
                }
            });
        }
    }
}
