/*
 * Adapts TPMediaPlayerV2 to a smaller listener and tap interface. The constructor gives the V2
 * player a listener that narrows each callback before passing it on. play, stop and release track
 * whether the data source has been set, so that the source is set once per session. The remaining
 * methods forward to the V2 player unchanged.
 */
package com.jaltatia.media.jni;

import android.content.Context;

import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.common.TPTextureVideoView;

/**
 * Plays one local media file (a message clip, a ringtone, an exported recording) in a view of
 * its own: the simple front of TPMediaPlayerV2, which does the work. The listener is given the
 * view when the player adds it and told when it goes. Taps and double taps on the view reach the
 * tap listeners; getZoomStatus tells how the picture is zoomed.
 */
public class TPMediaPlayer {

    public interface OnVideoChangeListener {
        void onVideoViewAdd(TPTextureVideoView videoView, TPMediaPlayer player);

        void onVideoViewRemove();

        /** Progress through the file, as the player reports its relative time. */
        default void onVideoProgressUpdate(int progress) {
        }

        default void onVideoUTCTimeUpdate(long utcTime) {
        }

        default void onVideoFinished() {
        }
    }

    public interface OnSingleTapListener {
        void onSingleTapEvent();
    }

    public interface OnDoubleTapListener {
        void onDoubleTapEvent();

        void onDoubleTouchZoom();

        boolean needHandleDoubleTap(float x, float y);
    }

    private final TPMediaPlayerV2 player;
    private final String url;
    private final int dataType;
    /**
     * Set after setDataSourceUri on the first play. stop and release clear it, so the next play
     * sets the source again and calls play rather than resume.
     */
    private boolean prepared;

    public TPMediaPlayer(final OnVideoChangeListener listener, Context context, String url, int dataType) {
        this.url = url;
        this.dataType = dataType;
        // Every callback checks listener for null, so a null listener is allowed and then all
        // events are dropped.
        player = new TPMediaPlayerV2(new TPMediaPlayerV2.OnVideoChangeListener() {
            @Override
            public void onVideoProgressUpdate(long relativeTime, long absoluteTime) {
                if (listener != null) {
                    // The relative time is narrowed to int by a cast, and the absolute time is not
                    // passed on.
                    listener.onVideoProgressUpdate((int) relativeTime);
                }
            }

            @Override
            public void onVideoUTCTimeUpdate(long utcTime) {
                if (listener != null) {
                    listener.onVideoUTCTimeUpdate(utcTime);
                }
            }

            @Override
            public void onVideoFinished(int des) {
                // The finish code des is dropped; listeners only learn that playback finished.
                if (listener != null) {
                    listener.onVideoFinished();
                }
            }

            @Override
            public void onVideoViewAdd(TPTextureGLRenderView view, TPMediaPlayerV2 tpMediaPlayer, int programId) {
                if (listener != null) {
                    // Passes this wrapper instead of the V2 player and drops programId, so
                    // listeners only ever see TPMediaPlayer.
                    listener.onVideoViewAdd(view, TPMediaPlayer.this);
                }
            }

            @Override
            public void onVideoViewRemove() {
                if (listener != null) {
                    listener.onVideoViewRemove();
                }
            }
        }, context, false);
    }

    /** Opens the file on the first play, then plays or resumes it. */
    public void play() {
        if (!prepared) {
            // The order matters: the source is set and the flag raised before play(false) starts
            // playback. Later calls take the resume branch.
            player.setDataSourceUri(url, dataType, false, TPMediaPlayerV2.DataId.TPPLAYER_DATA_ID_DEFAULT);
            prepared = true;
            player.play(false);
        } else {
            // resume relies on the source set by an earlier play in the same session.
            player.resume();
        }
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
        // Clearing the flag makes the next play set the source again instead of resuming.
        prepared = false;
    }

    public void release() {
        player.release();
        prepared = false;
    }

    public void setRepeatMode(boolean isLoop, int repeatTimes) {
        player.setRepeatMode(isLoop, repeatTimes);
    }

    public int setDecodeMode(int mode) {
        return player.setDecodeMode(mode);
    }

    public void setZoomFinalTypeByDoubleClick(int zoomType) {
        player.setZoomFinalTypeByDoubleClick(zoomType);
    }

    public void setIfHandleTouchEvent(boolean handle) {
        player.setIfHandleTouchEvent(handle);
    }

    public void setDisplayInfo(AbstractDisplayInfo displayInfo) {
        player.setDisplayInfo(displayInfo);
    }

    public int getZoomStatus() {
        return player.getZoomStatus();
    }

    public void setOnSingleTabListener(final OnSingleTapListener listener) {
        // A null listener clears the V2 listener. Otherwise a method reference adapts the single
        // callback.
        player.setOnSingleTabListener(listener == null ? null : listener::onSingleTapEvent);
    }

    public void setOnDoubleTabListener(final OnDoubleTapListener listener) {
        // Same pattern for double taps: null clears the V2 listener, and otherwise an adapter
        // forwards all three calls, including the answer of needHandleDoubleTap.
        player.setOnDoubleTabListener(listener == null ? null : new TPMediaPlayerV2.OnDoubleTapListener() {
            @Override
            public void onDoubleTapEvent() {
                listener.onDoubleTapEvent();
            }

            @Override
            public void onDoubleTouchZoom() {
                listener.onDoubleTouchZoom();
            }

            @Override
            public boolean needHandleDoubleTap(float x, float y) {
                return listener.needHandleDoubleTap(x, y);
            }
        });
    }
}
