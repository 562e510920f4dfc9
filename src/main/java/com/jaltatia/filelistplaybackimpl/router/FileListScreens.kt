package com.jaltatia.filelistplaybackimpl.router

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity

/**
 * The file-list screens that the album's cloud-record tab opens: the cloud recordings through their
 * own starter, the doorbell log (not in the build) by class name with the extras of its starter
 * WeldaLorPlaybackActivity.startFromFragment.
 */
object FileListScreens {
    private const val DOORBELL_LOG_PLAYBACK = "com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorPlaybackActivity"

    private fun playbackIntent(activity: Activity, screen: String, devId: String?, channelId: Int, latestTime: Long, currentTime: Long, listType: Int, autoPlay: Boolean) =
        Intent().setClassName(activity, screen)
            .putExtra("extra_cloud_device_id", devId)
            .putExtra("extra_channel_id", channelId)
            .putExtra("extra_latest_time", latestTime)
            .putExtra("extra_current_time", currentTime)
            .putExtra("extra_list_type", listType)
            .putExtra("extra_is_auto_play", autoPlay)

    @JvmStatic
    fun startWithLatestTimeFromFragment(activity: Activity?, fragment: Fragment, devId: String?, channelId: Int, latestTime: Long, currentTime: Long, listType: Int, autoPlay: Boolean) {
        CloudStoragePlaybackActivity.startWithLatestTimeFromFragment(activity, fragment, devId, channelId, latestTime, currentTime, listType, autoPlay)
    }

    @JvmStatic
    fun startDoorbellLogFromFragment(activity: Activity, fragment: Fragment, devId: String?, channelId: Int, latestTime: Long, currentTime: Long, listType: Int, autoPlay: Boolean) {
        fragment.startActivityForResult(playbackIntent(activity, DOORBELL_LOG_PLAYBACK, devId, channelId, latestTime, currentTime, listType, autoPlay), 3101)
    }
}
