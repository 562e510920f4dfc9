package com.jaltatia.media.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * The GLSurfaceView that the older render component (VideoOut) draws into. It reports its
 * surface's life through SurfaceHolderCallback, asks the GetSnapshotListener for a snapshot
 * bitmap, and keeps the scale mode, display ratio, vertical offset and background colour the
 * renderer reads. A background view (e.g. a cover) is hidden once a frame is displayed.
 */
public class TPVideoView extends GLSurfaceView {

    public interface SurfaceHolderCallback {
        void surfaceCreated();

        void surfaceChanged();

        void surfaceDestroyed();
    }

    public interface GetSnapshotListener {
        boolean reqGetBitmapOfSnapshot();
    }

    public interface OnGetBitmapOfSnapshotListener {
        void onGetBitmapOfSnapshot(Bitmap bitmap);
    }

    private SurfaceHolderCallback mSurfaceHolderCallback;
    private GetSnapshotListener mGetSnapshotListener;
    private OnGetBitmapOfSnapshotListener mBitmapListener;
    private View mBackgroundView;
    private int mScaleMode;
    private float mDisplayRatio;
    private int mVerticalOffset;
    private int mVideoBackgroundColor;

    public TPVideoView(Context context) {
        super(context);
    }

    public TPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceHolderCallback(SurfaceHolderCallback callback) {
        mSurfaceHolderCallback = callback;
    }

    public void setGetSnapshotListener(GetSnapshotListener listener) {
        mGetSnapshotListener = listener;
    }

    public void setOnGetBitmapOfSnapshotListener(OnGetBitmapOfSnapshotListener listener) {
        mBitmapListener = listener;
    }

    public boolean reqGetBitmapOfSnapshot() {
        return mGetSnapshotListener != null && mGetSnapshotListener.reqGetBitmapOfSnapshot();
    }

    public void onGetBitmapOfSnapshot(final Bitmap bitmap) {
        final OnGetBitmapOfSnapshotListener listener = mBitmapListener;
        if (listener != null) {
            post(() -> listener.onGetBitmapOfSnapshot(bitmap));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mSurfaceHolderCallback != null) {
            mSurfaceHolderCallback.surfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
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
            mBackgroundView = null;
            background.post(() -> background.setVisibility(View.GONE));
        }
    }

    /** Shows the view, resumes its GL thread and asks for a frame. */
    public void start() {
        setVisibility(View.VISIBLE);
        onResume();
        requestRender();
    }

    /** Takes the view out of its container and pauses its GL thread. */
    public void release(ViewGroup container) {
        onPause();
        if (container != null && getParent() == container) {
            container.removeView(this);
        }
    }
}
