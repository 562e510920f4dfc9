/*
 * Wraps a native program handle held in mNativePointer: each GLProgram method forwards to a native
 * call with that handle, and overloads that omit an argument pass null or zero in its place. The
 * native side calls the two private update methods, which relay window-plane and vertex-transform
 * changes to whichever listener is set at that moment. deInit frees the handle once and zeroes it,
 * so calling it again does nothing. clearColor and setViewPort are static and take no handle.
 */
package com.jaltatia.media.jni;

import android.graphics.Bitmap;

import com.jaltatia.applibs.util.TPByteArray;
import com.jaltatia.applibs.util.TPByteArrayJNI;
import com.jaltatia.media.common.PlayerGLBoxInfo;
import com.jaltatia.media.rendercomponent.video.GLProgram;

import java.util.ArrayList;

/**
 * The native GL program of the media library (IPCMediaPlayer). type 0 draws I420 frames, type 1
 * NV12. The native side reports the window plane and the vertex transform through the two
 * listeners.
 */
public class JNIGLProgram implements GLProgram {

    public interface OnWinPlaneParamsUpdateListener {
        void onWinPlaneParamsUpdate(float winPlaneSideX, float winPlaneSideY, float maxWinPlaneSideX, float maxWinPlaneSideY);
    }

    public interface VertexCoordinatesUpdateListener {
        void onVertexCoordinatesUpdate(float transX, float transY, float scaleX, float scaleY);
    }

    /**
     * Zero after deInit; the forwarding methods pass it on as it stands.
     */
    private long mNativePointer;
    private OnWinPlaneParamsUpdateListener mWinPlaneListener;
    private VertexCoordinatesUpdateListener mVertexListener;

    public JNIGLProgram(int type) {
        // The handle belongs to this object until deInit.
        mNativePointer = nativeInit(type);
    }

    public void setOnWinPlaneParamUpdateListener(OnWinPlaneParamsUpdateListener listener) {
        mWinPlaneListener = listener;
    }

    public void setVertexCoordinatesUpdateListener(VertexCoordinatesUpdateListener listener) {
        mVertexListener = listener;
    }

    /* Called from the native side. */
    private void onWinPlaneParamsUpdate(float x, float y, float maxX, float maxY) {
        // With no listener set, the native update is dropped.
        if (mWinPlaneListener != null) {
            mWinPlaneListener.onWinPlaneParamsUpdate(x, y, maxX, maxY);
        }
    }

    /* Called from the native side. */
    private void onVertexCoordinatesUpdate(float transX, float transY, float scaleX, float scaleY) {
        // Same rule as the window-plane relay: without a listener the values are dropped.
        if (mVertexListener != null) {
            mVertexListener.onVertexCoordinatesUpdate(transX, transY, scaleX, scaleY);
        }
    }

    /** Frees the native program; keepContext keeps the GL objects when the context is going away. */
    public void deInit(boolean keepContext) {
        // The pointer check makes a second deInit call do nothing.
        if (mNativePointer != 0) {
            nativeDeInit(mNativePointer, keepContext);
            mNativePointer = 0;
        }
    }

    public static native void clearColor(int color);

    public static native void setViewPort(int x, int y, int width, int height);

    @Override
    public void buildProgram() {
        // null stands for both the build option and the display params.
        nativeBuildProgram(mNativePointer, null, null);
    }

    @Override
    public void buildProgram(JNIShaderBuildOption option) {
        // Only the display params are passed as null.
        nativeBuildProgram(mNativePointer, option, null);
    }

    @Override
    public void buildProgram(JNIShaderBuildOption option, TPByteArrayJNI displayParams) {
        nativeBuildProgram(mNativePointer, option, displayParams);
    }

    @Override
    public void buildTextures(TPAVFrame frame) {
        // A null frame is skipped instead of passing its native pointer.
        if (frame != null) {
            nativeBuildTextures(mNativePointer, frame.getNativeAVFramePointer());
        }
    }

    @Override
    public boolean hasTextureBuilt() {
        return nativeHasTextureBuilt(mNativePointer);
    }

    @Override
    public int drawFrame() {
        return nativeDrawFrame(mNativePointer);
    }

    @Override
    public void setBackgroundColor(int color) {
        nativeSetBackgroundColor(mNativePointer, color);
    }

    @Override
    public void setScreenSize(int width, int height) {
        nativeSetScreenSize(mNativePointer, width, height);
    }

    @Override
    public void setScreenRatio(float ratio) {
        nativeSetScreenRatio(mNativePointer, ratio);
    }

    @Override
    public void setScaleMode(int scaleMode, float displayRatio, float verticalOffsetRatio) {
        nativeSetScaleMode(mNativePointer, scaleMode, displayRatio, verticalOffsetRatio);
    }

    @Override
    public void setCruise(int cruise) {
        nativeSetCruise(mNativePointer, cruise);
    }

    @Override
    public void setDisplayInfo(TPByteArrayJNI displayInfo) {
        // A null buffer is ignored, so the previous display info stays in effect.
        if (displayInfo != null) {
            nativeSetDisplayInfo(mNativePointer, displayInfo);
        }
    }

    @Override
    public int getDisplayParamsLength() {
        // Reports the length the native side gives for the display params that getDisplayParams
        // fills into a TPByteArray.
        return nativeGetDisplayParamsLength(mNativePointer);
    }

    @Override
    public void getDisplayParams(TPByteArray displayParams) {
        if (displayParams != null) {
            // A null target is ignored.
            nativeGetDisplayParams(mNativePointer, displayParams);
        }
    }

    @Override
    public boolean isInTransition() {
        return nativeIsInTransition(mNativePointer);
    }

    @Override
    public void cancelTransition() {
        nativeCancelTransition(mNativePointer);
    }

    @Override
    public int cancelZoom() {
        return nativeCancelZoom(mNativePointer);
    }

    @Override
    public int singleTouch(int touchNum, float x, float y) {
        // Passes a touch time of 0 when the caller gives none.
        return nativeSingleTouch(mNativePointer, touchNum, x, y, 0);
    }

    @Override
    public int singleTouch(int touchNum, float x, float y, long touchTime) {
        return nativeSingleTouch(mNativePointer, touchNum, x, y, touchTime);
    }

    @Override
    public int doubleTouch(int touchNum, float x1, float y1, float x2, float y2) {
        return nativeDoubleTouch(mNativePointer, touchNum, x1, y1, x2, y2);
    }

    @Override
    public int doubleClick(float x, float y) {
        // Passes a frame height of 0 when the caller gives none.
        return nativeDoubleClick(mNativePointer, x, y, 0);
    }

    @Override
    public int doubleClick(float x, float y, int frameHeight) {
        return nativeDoubleClick(mNativePointer, x, y, frameHeight);
    }

    @Override
    public double getZoomMultiple(float x, float y) {
        return nativeGetZoomMultiple(mNativePointer, x, y);
    }

    @Override
    public boolean isInVideoArea(float x, float y) {
        return nativeIsInVideoArea(mNativePointer, x, y);
    }

    @Override
    public int setRect(float left, float top, float right, float bottom) {
        return nativeSetRect(mNativePointer, left, top, right, bottom);
    }

    @Override
    public void setBoxInfos(ArrayList<PlayerGLBoxInfo> boxInfos) {
        // The list goes to native code as an Object array, or as null when no list is given.
        nativeSetBoxInfos(mNativePointer, boxInfos == null ? null : boxInfos.toArray());
    }

    @Override
    public boolean readPixelsRGBA8888(int x, int y, int width, int height, Bitmap bitmap) {
        // Returns the native result of reading the given rectangle into the bitmap.
        return nativeReadPixelsRGBA8888(mNativePointer, x, y, width, height, bitmap);
    }

    @Override
    public boolean readPixels2JpgFile(int x, int y, int width, int height, String filePath, boolean flip) {
        // filePath and flip are handed to the native side unchanged.
        return nativeReadPixels2JpgFile(mNativePointer, x, y, width, height, filePath, flip);
    }

    private native long nativeInit(int type);

    private native void nativeDeInit(long pointer, boolean keepContext);

    private native void nativeBuildProgram(long pointer, JNIShaderBuildOption option, TPByteArrayJNI displayParams);

    private native void nativeBuildTextures(long pointer, long frame);

    private native boolean nativeHasTextureBuilt(long pointer);

    private native int nativeDrawFrame(long pointer);

    private native void nativeSetBackgroundColor(long pointer, int color);

    private native void nativeSetScreenSize(long pointer, int width, int height);

    private native void nativeSetScreenRatio(long pointer, float ratio);

    private native void nativeSetScaleMode(long pointer, int scaleMode, float displayRatio, float offsetRatio);

    private native void nativeSetCruise(long pointer, int cruise);

    private native void nativeSetDisplayInfo(long pointer, TPByteArrayJNI info);

    private native int nativeGetDisplayParamsLength(long pointer);

    private native void nativeGetDisplayParams(long pointer, TPByteArray params);

    private native boolean nativeIsInTransition(long pointer);

    private native void nativeCancelTransition(long pointer);

    private native int nativeCancelZoom(long pointer);

    private native int nativeSingleTouch(long pointer, int touchNum, float x, float y, long touchTime);

    private native int nativeDoubleTouch(long pointer, int touchNum, float x1, float y1, float x2, float y2);

    private native int nativeDoubleClick(long pointer, float x, float y, int frameHeight);

    private native double nativeGetZoomMultiple(long pointer, float x, float y);

    private native boolean nativeIsInVideoArea(long pointer, float x, float y);

    private native int nativeSetRect(long pointer, float left, float top, float right, float bottom);

    private native void nativeSetBoxInfos(long pointer, Object[] boxInfos);

    private native boolean nativeReadPixelsRGBA8888(long pointer, int x, int y, int width, int height, Bitmap bitmap);

    private native boolean nativeReadPixels2JpgFile(long pointer, int x, int y, int width, int height, String path, boolean flip);
}
