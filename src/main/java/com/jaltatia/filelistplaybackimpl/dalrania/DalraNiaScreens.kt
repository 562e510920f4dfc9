package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.album2.AlbumDragCloseGesture

/**
 * The collection clip's detail (DalraNiaDetailActivity), opened through its own starter with the
 * grid cell's coordinate and on-screen bounds, and the bounds its close gesture returns to.
 */
object DalraNiaScreens {

    fun startDetail(activity: Activity?, fragment: Fragment, itemCount: Int, coord: Point, locationBundle: Bundle) {
        DalraNiaDetailActivity.start(activity ?: return, fragment, itemCount, coord, locationBundle)
    }

    fun updateExitLocation(locationBundle: Bundle) {
        AlbumDragCloseGesture.albumExtras = locationBundle
    }
}
