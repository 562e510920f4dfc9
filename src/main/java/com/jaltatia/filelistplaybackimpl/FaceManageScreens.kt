package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jaltatia.tplibcomm.bean.FollowedPersonBean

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

    object FamiliarFaceListActivity {
        private fun list(context: Context, devID: String, channelId: Int, listType: Int, albumType: Int) =
            intent(context, "facemanage.FamiliarFaceListActivity")
                .putExtra("extra_cloud_device_id", devID).putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType).putExtra("setting_face_album_type", albumType)

        fun launch(activity: Activity, devID: String, channelId: Int, listType: Int, albumType: Int) {
            activity.startActivityForResult(list(activity, devID, channelId, listType, albumType), 2007)
        }

        fun launchFromFragment(fragment: Fragment, devID: String, channelId: Int, listType: Int, albumType: Int) {
            fragment.startActivityForResult(list(fragment.requireContext(), devID, channelId, listType, albumType)
                .putExtra("setting_face_from_notify", true), 2007)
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

    object SingleFaceAlbumPlaybackActivity {
        private fun list(
            activity: Activity, cloudDeviceID: String, channelID: Int, currentTime: Long, playbackTime: Long,
            listType: Int, autoPlay: Boolean, playback: Boolean, albumType: Int, personBean: FollowedPersonBean
        ) = intent(activity, "filelist.face.SingleFaceAlbumPlaybackActivity")
            .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelID)
            .putExtra("extra_current_time", currentTime).putExtra("extra_list_type", listType)
            .putExtra("extra_playback_time", playbackTime).putExtra("extra_is_auto_play", autoPlay)
            .putExtra("extra_is_playback", playback).putExtra("extra_face_album_type", albumType)
            .putExtra("extra_face_album_face_info", personBean)

        @JvmStatic
        fun startFromList(
            activity: Activity, cloudDeviceID: String, channelID: Int, currentTime: Long, playbackTime: Long,
            listType: Int, autoPlay: Boolean, playback: Boolean, albumType: Int, personBean: FollowedPersonBean
        ) {
            activity.startActivityForResult(list(activity, cloudDeviceID, channelID, currentTime, playbackTime,
                listType, autoPlay, playback, albumType, personBean), 1601)
        }

        fun startFromListNewTask(
            activity: Activity, cloudDeviceID: String, channelID: Int, currentTime: Long, playbackTime: Long,
            listType: Int, autoPlay: Boolean, playback: Boolean, albumType: Int, personBean: FollowedPersonBean
        ) {
            activity.startActivityForResult(list(activity, cloudDeviceID, channelID, currentTime, playbackTime,
                listType, autoPlay, playback, albumType, personBean)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP), 1601)
        }
    }
}
