package com.jaltatia.ipc.ui.album.selection;

import android.graphics.Point;

/**
 * What the album detail screen offers its selection controller: the item shown, and the
 * controller's reports about it (the item became current, its OSD time is to be shown, a deletion
 * started, failed or succeeded).
 */
public interface AlbumDetailCallback {
    Point getCurrentCoordinate();

    void onCoordinateSelected(Point coord);

    void onOsdUpdate(Point coord);

    void onDetailDismissed();

    void onDeleteFailed();

    void onDeleteSucceeded();
}
