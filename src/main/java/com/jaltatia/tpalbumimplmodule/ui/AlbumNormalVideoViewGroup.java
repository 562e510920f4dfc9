/*
 * Plain, non-fisheye video detail view that takes its frame setup and playback entirely from the
 * inherited video view group.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import android.content.Context;
import android.graphics.Point;

import app.services.MediaEngine;

public class AlbumNormalVideoViewGroup extends AbstractAlbumDetailVideoViewGroup {
    public AlbumNormalVideoViewGroup(Context context, final Point size, int standard, MediaEngine mediaEngine, AbstractAlbumDetailViewGroup.OnDetailViewClickListener detailCallback) {
        super(context, size, standard, mediaEngine, detailCallback);
    }

    @Override
    public void initFrame(Point size) {
        super.initFrame(size);
    }
}
