/*
 * Fisheye video detail view. It keeps an install mode and a fish-eye mode, pushes changes to the
 * render view and writes them into the album data at its position. When the item is not playable,
 * it shows a time label instead.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;

import app.services.MediaEngine;
import app.thumb.FishEyeUtils;

public class AlbumFishVideoViewGroup extends AbstractAlbumDetailVideoViewGroup {

    public AlbumFishVideoViewGroup(Context context, final Point size, int standard, MediaEngine mediaEngine, AbstractAlbumDetailViewGroup.OnDetailViewClickListener detailCallback, AlbumDetailControls.ControlCallback controlListener) {
        super(context, size, standard, mediaEngine, detailCallback);
        // Adjust mode starts off, and the control callback is kept for the inherited code.
        adjustMode = false;
        this.controlListener = controlListener;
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
    public void onFishEyeModeChanged(int installMode, int fishEyeMode) {
        // Both modes are stored and sent to the render view if it exists. They are also written
        // into the album entry at (x, y), the install mode as its int param and the fish-eye mode
        // as its int config, before the title and icon are updated.
        mirrorMode = installMode;
        displayMode = fishEyeMode;
        if (renderView != null) {
            renderView.setDisplayMode(fishEyeMode);
        }
        refreshFishEyeMode(fishEyeMode);
        albumData.setIntParam(position.x, position.y, installMode);
        albumData.setIntConfig(position.x, position.y, fishEyeMode);
        FishEyeUtils.applyFishEyeMode(fishEyeMode, topTitle, topIcon, getContext());
    }

    @Override
    public void initFrame(Point size) {
        // scaleType is set before super.initFrame, so the frame setup already uses it.
        scaleType = 0;
        super.initFrame(size);
        if (!isPlayable()) {
            initTimeText();
            // The stored index value is multiplied by 1000 before it is shown, e.g. 1,700 becomes
            // 1,700,000.
            updateTimeText(albumData.getLongIndex(position.x, position.y) * 1000L);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onVideoUTCTimeUpdate(long progress) {
        if (!isPlayable()) {
            long timestamp = albumData.getLongIndex(position.x, position.y);
            // Progress smaller than the stored value is treated as an offset: a stored 1,000 and a
            // progress of 5,000 give 1,000 × 1000 + 5,000 = 1,005,000. Otherwise progress is shown
            // as it is.
            if (progress < timestamp) {
                updateTimeText(timestamp * 1000 + progress);
            } else {
                updateTimeText(progress);
            }
        }
    }

    @Override
    public void setAdjustMode(boolean adjustMode) {
        super.setAdjustMode(adjustMode);
        if (bottomButton != null) {
            // The button background follows the adjust state: selected while adjusting, normal
            // otherwise.
            bottomButton.setBackgroundResource(adjustMode ? R.drawable.album_adjust_selected_bg : R.drawable.album_adjust_normal_bg);
        }
    }
}
