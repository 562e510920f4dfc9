package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The face and visitor screens' own starters that VisitorManageServiceImpl and the face lists' view
 * models call (each object carries the screen's name and its starter members under the screen's
 * member names), with the same extras and request codes, naming the screens by class name while
 * those screens are not in the build.
 */
internal object FaceManageScreens {
    private const val PKG = "com.jaltatia.filelistplaybackimpl."

    fun intent(context: Context, screen: String) = Intent().setClassName(context, PKG + screen)

    object FaceListActivity {
        fun startFaceList(activity: Activity, deviceId: String, channelId: Int, listType: Int, albumType: Int) {
            activity.startActivityForResult(intent(activity, "facemanage.FaceListActivity")
                .putExtra("extra_cloud_device_id", deviceId).putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType).putExtra("setting_face_album_type", albumType), 2001)
        }
    }

    object FollowedPersonDetailActivity {
        @JvmStatic
        fun open(activity: Activity, deviceID: String, channelId: Int, listType: Int, bundle: Bundle?) {
            activity.startActivityForResult(intent(activity, "facemanage.FollowedPersonDetailActivity")
                .putExtra("extra_device_id", deviceID).putExtra("extra_list_type", listType)
                .putExtra("extra_channel_id", channelId).putExtra("setting_device_bundle", bundle), 1704)
        }
    }
}
