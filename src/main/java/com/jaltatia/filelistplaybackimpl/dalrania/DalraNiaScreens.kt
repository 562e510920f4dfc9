package com.jaltatia.filelistplaybackimpl.dalrania

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.album2.AlbumDragCloseGesture

/**
 * The collection clip's detail (DalraNiaDetailActivity), which is not in the build, opened by
 * class name with the extras of its own starter (DalraNiaDetailActivity.start), and the grid cell's
 * on-screen bounds its close gesture returns to.
 */
object DalraNiaScreens {
    private const val DETAIL = "com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaDetailActivity"

    fun startDetail(activity: Activity?, fragment: Fragment, itemCount: Int, coord: Point, locationBundle: Bundle) {
        val intent = Intent().setClassName(activity ?: return, DETAIL)
        intent.putExtra("extra_album_coord", coord)
        intent.putExtra("extra_album_item_count", itemCount)
        intent.putExtra("extra_album_rv_location_bundle", locationBundle)
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.flags = 603979776
        fragment.startActivityForResult(intent, 902)
        activity.overridePendingTransition(0, 0)
    }

    fun updateExitLocation(locationBundle: Bundle) {
        AlbumDragCloseGesture.albumExtras = locationBundle
    }
}
