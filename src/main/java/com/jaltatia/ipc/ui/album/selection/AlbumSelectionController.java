package com.jaltatia.ipc.ui.album.selection;

import android.graphics.Point;

/**
 * Keeps the album item (section x, index y) that the detail screen shows, tells the screen when
 * it becomes current, and deletes it.
 */
public interface AlbumSelectionController {
    void init();

    void release();

    void updateSelection(Point coord);

    void notifyCoordinate(Point coord);

    void deleteSelected();
}
