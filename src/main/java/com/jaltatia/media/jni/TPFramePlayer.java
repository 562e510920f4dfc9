package com.jaltatia.media.jni;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * The media library's player of short frame sequences (thumbnail animations, a recording's first
 * seconds turned into a GIF). It decodes the stream at url natively and draws it into its view;
 * status changes (1 playing, 2 finished with frames ready, 0 stopped or failed with an error code
 * in arg) reach the listener on the main thread. getImagesFromTs hands out the decoded frames as
 * encoded images.
 */
public class TPFramePlayer {

    public interface StatusChangedListener {
        int onStatusChanged(int status, int arg);
    }

    /** Decode type, output size, playback speed (-1 for the stream's own), frame interval in ms, repeats. */
    public static class TPFramePlayerConfigParam {
        public final int type;
        public final int width;
        public final int height;
        public final float speed;
        public final int frameIntervalMs;
        public final int repeat;

        public TPFramePlayerConfigParam(int type, int width, int height, float speed, int frameIntervalMs) {
            this(type, width, height, speed, frameIntervalMs, 0);
        }

        public TPFramePlayerConfigParam(int type, int width, int height, float speed, int frameIntervalMs, int repeat) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.speed = speed;
            this.frameIntervalMs = frameIntervalMs;
            this.repeat = repeat;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextureView view;
    private long nativePointer;
    private StatusChangedListener listener;
    private Surface surface;

    public TPFramePlayer(Context context, TPFramePlayerConfigParam param) {
        view = new TextureView(context);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                nativeSetSurface(nativePointer, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                removeVideoDisplay();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        nativePointer = nativeCreate(param.type, param.width, param.height, param.speed,
                param.frameIntervalMs, param.repeat);
    }

    public View getView() {
        return view;
    }

    public void setStatusChangedListener(StatusChangedListener listener) {
        this.listener = listener;
    }

    /* Called from the native side. */
    private void onNativeStatusChanged(final int status, final int arg) {
        mainHandler.post(() -> {
            StatusChangedListener l = listener;
            if (l != null) {
                l.onStatusChanged(status, arg);
            }
        });
    }

    public int play(String url, int type) {
        return nativePlay(nativePointer, url, type);
    }

    public void pause() {
        nativePause(nativePointer);
    }

    public void resume() {
        nativeResume(nativePointer);
    }

    public void stop() {
        nativeStop(nativePointer);
    }

    /** 0 fills the view cropping the picture, 1 fits the picture in it. */
    public void setScaleMode(int scaleMode, int verticalOffset) {
        nativeSetScaleMode(nativePointer, scaleMode, verticalOffset);
    }

    /** Stops drawing into the view (its surface is going away). */
    public void removeVideoDisplay() {
        nativeSetSurface(nativePointer, null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** Up to count decoded frames, each an encoded (JPEG) image. */
    public List<byte[]> getImagesFromTs(int count) {
        return nativeGetImages(nativePointer, count);
    }

    public void release() {
        listener = null;
        removeVideoDisplay();
        if (nativePointer != 0) {
            nativeRelease(nativePointer);
            nativePointer = 0;
        }
    }

    private native long nativeCreate(int type, int width, int height, float speed, int frameIntervalMs, int repeat);

    private static native void nativeSetSurface(long pointer, Surface surface);

    private static native int nativePlay(long pointer, String url, int type);

    private static native void nativePause(long pointer);

    private static native void nativeResume(long pointer);

    private static native void nativeStop(long pointer);

    private static native void nativeSetScaleMode(long pointer, int scaleMode, int verticalOffset);

    private static native List<byte[]> nativeGetImages(long pointer, int count);

    private static native void nativeRelease(long pointer);
}
