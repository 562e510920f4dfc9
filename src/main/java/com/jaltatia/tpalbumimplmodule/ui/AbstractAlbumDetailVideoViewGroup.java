/*
 * onLoaded puts a render view with the first frame under the play view as the cover.
 * onAdjustChanged and seek create the player on first use through createPlayer; later calls only
 * resume, pause or seek it. The player's callbacks swap in its render view, report progress and
 * end playback. player, renderView, playState and lastProgressSec are shared by all of these, and
 * stop resets them for a fresh start.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.melsaro.ipc.R;

import app.services.MediaEngine;
import app.track.TrackProxy;

import com.jaltatia.media.TPTextureGLRenderView;
import com.jaltatia.media.jni.TPMediaPlayerV2;
import com.jaltatia.util.TPTimeUtils;

/**
 * Album detail page of one video (the normal and the fish-eye video page). The file's first frame
 * is the cover, with a play view over it; the play view (or onAdjustChanged(true)) plays the
 * item's data source in a TPMediaPlayerV2 whose render view then replaces the cover. Progress goes
 * to the page listener as a percentage with both time texts, as on the synced-streams page.
 */
public abstract class AbstractAlbumDetailVideoViewGroup extends AbstractAlbumDetailViewGroup
        implements TPMediaPlayerV2.OnVideoChangeListener {

    /**
     * Only Playing locks the page through isLocked.
     */
    public enum PlayState {
        Stop, Playing, Pause
    }

    public TPTextureGLRenderView renderView;
    public TPMediaPlayerV2 player;
    public PlayState playState = PlayState.Stop;
    public ImageView playImage;
    /** Length in seconds, as the detail controls show it. */
    public long duration;
    /**
     * The highest second reported so far. seek sets it, and stop resets it to 0.
     */
    public int lastProgressSec;

    public AbstractAlbumDetailVideoViewGroup(Context context, Point position, int channelIndex,
                                             MediaEngine albumData, OnDetailViewClickListener listener) {
        super(context, position, channelIndex, albumData, listener);
        // Read once here, so getDuration and every percentage use this value.
        duration = albumData.getIntStatus(position.x, position.y);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                if (detailListener != null) {
                    detailListener.onDefaultClicked(v);
                }
            }
        });
        playImage = new ImageView(context);
        playImage.setImageResource(R.drawable.album_detail_play);
        addView(playImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                // A page-level play listener takes over the tap; without one, playback starts
                // right here.
                if (videoPlayClickListener != null) {
                    videoPlayClickListener.onVideoPlayClick(true);
                } else {
                    onAdjustChanged(true);
                }
            }
        });
    }

    @Override
    public void onLoaded(int result) {
        // The first frame is the cover until a player adds its own view.
        if (result != 0 || player != null) {
            return;
        }
        renderView = new TPTextureGLRenderView(getContext());
        renderView.setScaleMode(scaleType, aspectRatio, displayState);
        renderView.setOpaque(false);
        renderView.updateFrame(frame);
        renderView.setDisplayMode(displayMode);
        renderView.setDisplayInfo(fishEyeInfo);
        // Index 0 keeps the cover under the play view.
        addView(renderView, 0, createCoverLayoutParams());
    }

    /** Hides the play view (while playing) or shows it again. */
    public void setPlayImgVisibility(boolean hidden) {
        playImage.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void refreshFishEyeMode(int fishEyeMode) {
        // Without a player, nothing changes here.
        if (player != null && fishEyeInfo != null) {
            player.setDisplayInfo(fishEyeInfo);
        }
    }

    private void createPlayer() {
        player = new TPMediaPlayerV2(this, getContext(), false);
        // A negative channel index is clamped to 0, so -1 reads channel 0.
        player.setDataSource(albumData.getLongOf(position.x, position.y, Math.max(channelIndex, 0)), 2, false,
                TPMediaPlayerV2.DataId.TPPLAYER_DATA_ID_DEFAULT);
        // Touch handling follows adjust mode, and setAdjustMode keeps it in step later.
        player.setIfHandleTouchEvent(isAdjustMode());
        player.setOnSingleTabListener(new TPMediaPlayerV2.OnSingleTapListener() {
            @Override
            public void onSingleTapEvent() {
                if (detailListener != null) {
                    detailListener.onDefaultClicked(AbstractAlbumDetailVideoViewGroup.this);
                }
            }
        });
        player.setAVSyncMode(albumData.getIntValue(position.x, position.y));
    }

    private void notifyPlaying(boolean playing) {
        // true hides the play view and reports onPlayStarted; false shows it and reports
        // onPlayStopped.
        setPlayImgVisibility(playing);
        if (detailListener != null) {
            if (playing) {
                detailListener.onPlayStarted();
            } else {
                detailListener.onPlayStopped();
            }
        }
    }

    @Override
    public void onAdjustChanged(boolean adjust) {
        if (adjust) {
            // The first play creates the player and starts it with the cover; later plays only
            // resume.
            if (player == null) {
                createPlayer();
                player.playWithCover(false, albumData.isEnabledFor(position.x, position.y));
            } else {
                player.resume();
            }
            playState = PlayState.Playing;
        } else {
            // Pausing before any player exists still records Pause.
            if (player != null) {
                player.pause();
            }
            playState = PlayState.Pause;
        }
        notifyPlaying(adjust);
    }

    @Override
    public boolean isLocked() {
        return playState == PlayState.Playing;
    }

    @Override
    public boolean isIdle() {
        return player == null || player.getZoomStatus() == 0;
    }

    @Override
    public boolean isZoomedIn() {
        return player != null && player.getZoomStatus() == 2;
    }

    @Override
    public boolean isPanning() {
        return player != null && player.getZoomStatus() == 3;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void seek(int progress) {
        // For example, duration 120 and progress 25 give 30 s, which is sought as 30000 ms.
        int timeOffset = (int) (duration * progress / 100);
        if (player == null) {
            // Seeking before playback has started creates the player and starts it.
            createPlayer();
            player.playWithCover(false, albumData.isEnabledFor(position.x, position.y));
        }
        player.seek(timeOffset * 1000L);
        lastProgressSec = timeOffset;
        if (detailListener != null) {
            detailListener.onProgressUpdated(progress, TPTimeUtils.getDurationString(timeOffset),
                    TPTimeUtils.getDurationString((int) duration));
        }
        playState = PlayState.Playing;
        notifyPlaying(true);
    }

    @Override
    public void setAdjustMode(boolean adjustMode) {
        super.setAdjustMode(adjustMode);
        if (player != null) {
            player.setIfHandleTouchEvent(adjustMode);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            // Clearing the field makes the next play build a fresh player.
            player = null;
        }
        playState = PlayState.Stop;
        lastProgressSec = 0;
        notifyPlaying(false);
    }

    @Override
    public void stopRefresh() {
        super.stopRefresh();
        // With no player, stop is skipped, so an idle page sends no onPlayStopped.
        if (player != null) {
            stop();
        }
    }

    @Override
    public void onVideoProgressUpdate(long relativeTime, long absoluteTime) {
        // A zero duration returns here, before the percentage could divide by it.
        if (!shouldRefreshProgress || duration == 0) {
            return;
        }
        // Progress only moves forward; e.g. 30 s of 120 s gives 25.
        int sec = (int) (relativeTime / 1000);
        if (sec >= lastProgressSec) {
            lastProgressSec = sec;
            if (detailListener != null) {
                detailListener.onProgressUpdated((int) (sec * 100 / duration), TPTimeUtils.getDurationString(sec),
                        TPTimeUtils.getDurationString((int) duration));
            }
        }
    }

    @Override
    public void onVideoUTCTimeUpdate(long utcTime) {
    }

    @Override
    public void onVideoFinished(int des) {
        // A finished video releases the player and brings the play view back.
        stop();
    }

    @Override
    public void onVideoViewAdd(TPTextureGLRenderView view, TPMediaPlayerV2 mediaPlayer, int programId) {
        // The player's own view replaces the cover at index 0, under the play view.
        if (renderView != null) {
            removeView(renderView);
        }
        renderView = view;
        view.setScaleMode(scaleType, aspectRatio, displayState);
        view.setDisplayMode(displayMode);
        addView(view, 0, createCoverLayoutParams());
    }

    @Override
    public void onVideoViewRemove() {
        if (detailListener != null) {
            // The page listener hears when the player removes its view.
            detailListener.onVideoRemoved();
        }
    }
}
