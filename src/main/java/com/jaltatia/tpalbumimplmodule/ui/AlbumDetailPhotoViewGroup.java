/*
 * Shows one album photo in an OpenGL texture view placed beneath the detail overlay, with
 * touch-driven zoom and pan and fisheye display-mode switching. The constructor derives adjustMode
 * from MediaEngine. The render view exists only after onLoaded receives error code 0, so every
 * method that uses renderView checks it for null first. In adjust mode, PhotoTouchListener feeds
 * touches to TPGLTouchHandler and a GestureDetector, and their callbacks store the render view's
 * returned state in gestureState, which the zoom, pan and idle queries read.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.thumb.FishEyeUtils;
import app.services.MediaEngine;
import app.track.TrackProxy;

import com.jaltatia.log.TPLog;
import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPGLTouchHandler;

public class AlbumDetailPhotoViewGroup extends AbstractAlbumDetailViewGroup {
    public static final String TAG = AlbumDetailPhotoViewGroup.class.getSimpleName();

    public TPTextureGLRenderView renderView;

    public AlbumDetailPhotoViewGroup(Context context, Point pos, int channelIndex,
                                     MediaEngine data, OnDetailViewClickListener callback,
                                     AlbumDetailControls.ControlCallback controlCallback) {
        super(context, pos, channelIndex, data, callback);
        // adjustMode is the negation of isEnabledWith for this position and channel. While it is
        // false, onTouch returns false and the view does not consume touches.
        adjustMode = !data.isEnabledWith(pos.x, pos.y, channelIndex);
        this.controlListener = controlCallback;
    }

    /**
     * Holds the last value returned by the render view's touch calls. The query methods below read
     * 0 as idle, 2 as zoomed in and 3 as panning.
     */
    public int gestureState = 0;

    @Override
    public void notSupportSplitScreen() {
        if (renderView != null) {
            renderView.setDisplayMode(displayMode);
        }
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        if (renderView != null) {
            renderView.release(this);
        }
    }

    @Override
    public void onLoaded(int errCode) {
        if (errCode == 0) {
            // A new view is built on each successful load and inserted at index 0, below the other
            // children. It takes scale, zoom, frame and fisheye settings from the base-class
            // fields. A nonzero errCode only logs, and renderView stays null.
            renderView = new TPTextureGLRenderView(getContext());
            renderView.setScaleMode(this.scaleType, aspectRatio, displayState);
            renderView.setMainRatio(this.zoomRatio);
            renderView.setOpaque(false);
            renderView.setOnTouchListener(new PhotoTouchListener(getContext()));
            renderView.updateFrame(super.frame);
            renderView.setDisplayMode(super.displayMode);
            renderView.setDisplayInfo(super.fishEyeInfo);
            addView(renderView, 0, createCoverLayoutParams());
        } else {
            TPLog.d(TAG, "get avframe from path failed.");
        }
    }

    @Override
    public boolean isZoomedIn() {
        return gestureState == 2;
    }

    @Override
    public boolean isPanning() {
        return gestureState == 3;
    }

    @Override
    public boolean isIdle() {
        return gestureState == 0;
    }

    @Override
    public int getFishEyeMode() {
        return displayMode;
    }

    @Override
    public int getInstallMode() {
        return mirrorMode;
    }

    @Override
    public void onFishEyeModeChanged(int installMode, int displayMode) {
        this.mirrorMode = installMode;
        this.displayMode = displayMode;
        if (renderView != null) {
            renderView.setDisplayMode(displayMode);
        }

        MediaEngine manager = super.albumData;
        // The new install and display modes are also written into albumData at this item's
        // position, and the title and icon are updated through FishEyeUtils.
        manager.setIntParam(position.x, position.y, installMode);
        manager.setIntConfig(position.x, position.y, displayMode);
        FishEyeUtils.applyFishEyeMode(displayMode, super.topTitle, super.topIcon, getContext());
    }

    @Override
    public void initFrame(Point point) {
        super.initFrame(point);
        setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackProxy.INSTANCE.trackClick(view);
                        detailListener.onDefaultClicked(view);
                    }
                });

        // The time text is shown only for fisheye items that are neither playable nor fixed-ratio.
        // Its value is the item's getLongIndex scaled by 1000.
        if (!isFishEyeMode() || isPlayable() || isFixedRatio()) {
            return;
        }

        initTimeText();
        MediaEngine manager = super.albumData;
        updateTimeText(manager.getLongIndex(position.x, position.y) * 1000L);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != renderView) {
            // The cover layout params are recreated each time the group is attached to a window.
            renderView.setLayoutParams(createCoverLayoutParams());
        }
    }

    @Override
    public void setAdjustMode(boolean adjust) {
        super.setAdjustMode(adjust);
        if (this.bottomButton != null) {
            this.bottomButton.setBackgroundResource(adjust ?
                    R.drawable.adjust_button_selected
                    : R.drawable.adjust_button_normal);
        }
    }

    public class PhotoTouchListener implements OnTouchListener {
        public final TPGLTouchHandler touchHandler;
        public final GestureDetector gestureDetector;

        public PhotoTouchListener(Context context) {
            touchHandler = new TPGLTouchHandler(context, new GlTouchListener());
            touchHandler.setAlwaysSendActionDown(albumData.isEnabledWith(position.x, position.y, channelIndex));
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Consumes the event only in adjust mode, passing it to both handlers. Otherwise it
            // returns false so the event reaches the group's click handling.
            if (adjustMode) {
                touchHandler.onTouchEvent(motionEvent);
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            } else {
                return false;
            }
        }

        public class GlTouchListener implements TPGLTouchHandler.OnTouchListener {

            @Override
            public void onDoubleTouch(int action, int x2, int y1, int x1, int y2) {
                if (renderView != null) {
                    gestureState = renderView.doubleTouch(action, x2, y1, x1, y2);
                }
            }

            @Override
            public void onSingleTouch(int action, int x, int y) {
                if (renderView != null) {
                    gestureState= renderView.singleTouch(action, x, y);
                }
            }

        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (renderView != null) {
                    gestureState = renderView.doubleClick((int)e.getX(), (int)e.getY(), 0);
                }

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                detailListener.onDefaultClicked(AlbumDetailPhotoViewGroup.this);
                // Forwards the confirmed single tap to detailListener and returns false.
                return false;
            }
        }
    }
}
