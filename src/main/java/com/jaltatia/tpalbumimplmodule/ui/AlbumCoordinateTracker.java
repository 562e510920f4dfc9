package com.jaltatia.tpalbumimplmodule.ui;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import app.services.MediaEngine;

import com.jaltatia.ipc.ui.album.selection.AlbumDetailCallback;
import com.jaltatia.ipc.ui.album.selection.AlbumSelectionController;
import com.jaltatia.thread.TPThreadUtils;

/**
 * The album detail screen's selection: the selected item, reported to the screen as current (and
 * for its OSD time), and its deletion through the album library off the main thread (the library
 * takes the items' indexes, then their sections, and answers 0 when all were deleted); the result
 * comes back on the main thread unless the screen has released the tracker.
 */
public class AlbumCoordinateTracker implements AlbumSelectionController {
    private final AlbumDetailCallback callback;
    private final MediaEngine media;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Point selected;
    private boolean released;

    public AlbumCoordinateTracker(AlbumDetailCallback callback, MediaEngine media) {
        this.callback = callback;
        this.media = media;
    }

    @Override
    public void init() {
        released = false;
    }

    @Override
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateSelection(Point coord) {
        selected = coord;
    }

    @Override
    public void notifyCoordinate(Point coord) {
        callback.onCoordinateSelected(coord);
        callback.onOsdUpdate(coord);
    }

    @Override
    public void deleteSelected() {
        final Point coord = selected != null ? selected : callback.getCurrentCoordinate();
        callback.onDetailDismissed();
        TPThreadUtils.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final int result = media.compareIntArrays(new int[]{coord.y}, new int[]{coord.x});
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (result == 0) {
                            callback.onDeleteSucceeded();
                        } else {
                            callback.onDeleteFailed();
                        }
                    }
                });
            }
        });
    }
}
