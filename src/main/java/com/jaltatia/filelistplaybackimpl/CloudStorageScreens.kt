package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.jaltatia.filelistplaybackimpl.router.FileListScreens
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.bean.VideoConfigureBean

/**
 * The file-list screens that CloudStorageServiceImp and the preview cards open, named by class name
 * while those screens are not in the build. Each object carries the screen's name and the starter
 * members its callers call, with the extras and request codes of the screen's own starters.
 */
internal object CloudStorageScreens {
    private const val PKG = "com.jaltatia.filelistplaybackimpl."

    fun intent(context: Context, screen: String): Intent = Intent().setClassName(context, PKG + screen)

    object WeldaLorPlaybackActivity {
        private fun playback(context: Context, deviceId: String?, channelId: Int, listType: Int, currentTime: Long) =
            intent(context, "filelist.doorbell.WeldaLorPlaybackActivity")
                .putExtra("extra_cloud_device_id", deviceId).putExtra("extra_channel_id", channelId)
                .putExtra("extra_current_time", currentTime).putExtra("extra_list_type", listType)
                .putExtra("extra_is_auto_play", true)

        /** The screen's startFromFragment. */
        fun startFromFragment(activity: Activity, fragment: Fragment, deviceId: String?, channelId: Int, lastTouchTime: Long,
                              currentTime: Long, listType: Int, autoPlay: Boolean) {
            FileListScreens.startDoorbellLogFromFragment(activity, fragment, deviceId, channelId, lastTouchTime, currentTime, listType, autoPlay)
        }

        /** The screen's startFromFragment, as the doorbell log card calls it. */
        fun launch(activity: Activity, fragment: Fragment, deviceId: String?, channelId: Int, lastTouchTime: Long,
                   currentTime: Long, listType: Int, autoPlay: Boolean) =
            startFromFragment(activity, fragment, deviceId, channelId, lastTouchTime, currentTime, listType, autoPlay)

        /** The screen's startForDoorbellCall. */
        fun startDownloadTask(activity: Activity, deviceId: String?, channelId: Int, listType: Int, currentTime: Long) {
            activity.startActivityForResult(playback(activity, deviceId, channelId, listType, currentTime)
                .putExtra("extra_is_doorbell_call", true), 3101)
        }

        /** The screen's startFromMessage. */
        fun startPlayback(activity: Activity, deviceId: String?, channelId: Int, listType: Int, currentTime: Long) {
            activity.startActivityForResult(playback(activity, deviceId, channelId, listType, currentTime)
                .putExtra("extra_is_from_msg", true), 3101)
        }
    }

    object AllFaceAlbumPlaybackActivity {
        fun intent(context: Context) = intent(context, "filelist.face.AllFaceAlbumPlaybackActivity")

        private fun album(context: Context, deviceId: String?, channelId: Int, lastTouchTime: Long, currentTime: Long,
                          playbackTime: Long, listType: Int, autoPlay: Boolean, playback: Boolean, faceAlbumType: Int) =
            intent(context)
                .putExtra("extra_cloud_device_id", deviceId).putExtra("extra_channel_id", channelId)
                .putExtra("extra_latest_time", lastTouchTime).putExtra("extra_current_time", currentTime)
                .putExtra("extra_list_type", listType).putExtra("extra_playback_time", playbackTime)
                .putExtra("extra_is_auto_play", autoPlay).putExtra("extra_is_playback", playback)
                .putExtra("extra_face_album_type", faceAlbumType)

        /** The screen's start2. */
        fun startPlayback(activity: Activity, deviceId: String?, channelId: Int, lastTouchTime: Long, currentTime: Long,
                          playbackTime: Long, listType: Int, autoPlay: Boolean, playback: Boolean, faceAlbumType: Int) {
            activity.startActivityForResult(album(activity, deviceId, channelId, lastTouchTime, currentTime, playbackTime,
                listType, autoPlay, playback, faceAlbumType), 1601)
        }

        /** The screen's startFromFragment. */
        fun startFromFragment(fragment: Fragment?, deviceId: String?, channelId: Int, lastTouchTime: Long, currentTime: Long,
                              playbackTime: Long, listType: Int, autoPlay: Boolean, playback: Boolean, faceAlbumType: Int) {
            fragment ?: return
            fragment.startActivityForResult(album(fragment.requireContext(), deviceId, channelId, lastTouchTime, currentTime,
                playbackTime, listType, autoPlay, playback, faceAlbumType), 1601)
        }
    }

    object SingleFaceAlbumPlaybackActivity {
        fun intent(context: Context) = intent(context, "filelist.face.SingleFaceAlbumPlaybackActivity")

        /** The screen's startFromList. */
        fun startFromList(activity: Activity?, cloudDeviceID: String?, channelID: Int, currentTime: Long, playbackTime: Long,
                          listType: Int, autoPlay: Boolean, playback: Boolean, albumType: Int, personBean: FollowedPersonBean?) {
            activity ?: return
            activity.startActivityForResult(intent(activity)
                .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelID)
                .putExtra("extra_current_time", currentTime).putExtra("extra_list_type", listType)
                .putExtra("extra_playback_time", playbackTime).putExtra("extra_is_auto_play", autoPlay)
                .putExtra("extra_is_playback", playback).putExtra("extra_face_album_type", albumType)
                .putExtra("extra_face_album_face_info", personBean), 1601)
        }
    }

    object SecurityBulletinDetailActivity {
        /** The screen's start. */
        fun startDetail(activity: Activity, cloudDeviceID: String, channelId: Int, startTimestamp: Long) {
            activity.startActivityForResult(intent(activity, "filelist.securitybulletin.SecurityBulletinDetailActivity")
                .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelId.coerceAtLeast(0))
                .putExtra("security_bulletin_is_single_play_from_other_page", true)
                .putExtra("security_bulletin_selected_timestamps", startTimestamp), 4002)
        }
    }

    object SecurityBulletinPlaybackActivity {
        /** The screen's launch. */
        fun startPlayback(activity: Activity, cloudDeviceID: String, channelId: Int) {
            activity.startActivityForResult(intent(activity, "filelist.securitybulletin.SecurityBulletinPlaybackActivity")
                .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelId.coerceAtLeast(0)), 4001)
        }
    }

    object ImageClipActivity {
        /** The screen's launchFromFragment, with the picture's device, channel and clip values. */
        fun startForResult(activity: Activity, fragment: Fragment, uri: Uri, deviceID: String, channelId: Int, requestCode: Int,
                           faceAlbumType: Int, imageClipMode: Int, imageClipType: Int) {
            fragment.startActivityForResult(intent(activity, "facemanage.ImageClipActivity").setData(uri)
                .putExtra("extra_device_id", deviceID).putExtra("extra_list_type", channelId)
                .putExtra("extra_face_album_type", faceAlbumType).putExtra("image_clip_mode", imageClipMode)
                .putExtra("image_clip_type", imageClipType), requestCode)
        }
    }

    object MessagePlaybackActivity {
        fun start(activity: Activity, cloudDeviceID: String, channelId: Int, bean: VideoConfigureBean?) {
            activity.startActivity(intent(activity, "message.MessagePlaybackActivity")
                .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelId)
                .putExtra("extra_video_config", bean))
        }
    }
}
