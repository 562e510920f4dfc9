package com.jaltatia.tpplayimplement.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.common.HomeTab
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayimplement.ui.preview.PreviewMultiSensorSyncActivity

/**
 * The play screens that PlayServiceImpl opens, named by class name (ui.preview.PreviewActivity and
 * ui.preview.PreviewMultiSensorSyncActivity are the older preview screens, PlaybackActivity the
 * SD-card playback, LANVideoDownloadActivity the LAN recordings' download; PlaybackSyncActivity
 * and PreviewRobotActivity are not in the build).
 * launchPlayback is PlaybackSyncActivity's own launchPlayback/launchPlaybackForResult (same
 * extras); previewSync is the multi-sensor preview's own intent (newIntent) with the group, the
 * device-add flag and the entrance beside it.
 */
internal object PlayScreens {
    private const val UI = "com.jaltatia.tpplayimplement.ui."
    const val PREVIEW = "preview.PreviewActivity"
    const val PREVIEW_TAG = "PreviewActivity"
    const val PLAYBACK = "playback.PlaybackActivity"
    const val PREVIEW_ROBOT = "preview.PreviewRobotActivity"
    const val LAN_VIDEO_DOWNLOAD = "playback.LANVideoDownloadActivity"
    private const val PLAYBACK_SYNC = "playback.PlaybackSyncActivity"

    fun intent(context: Context?, screen: String) = Intent().setClassName(context!!, UI + screen)

    fun launchPlayback(activity: Activity, deviceId: String, channelIDs: IntArray, cloudDeviceID: String, startTime: Long, listType: Int, videoConfig: VideoConfigureBean, previewConfig: VideoConfigureBean, isLandscapeMode: Boolean, isFishEyeExpand: Boolean, playEntranceType: HomeTab): Intent {
        val intent = intent(activity, PLAYBACK_SYNC)
        intent.putExtra("extra_device_id", Array(channelIDs.size) { deviceId })
        intent.putExtra("extra_channel_id", channelIDs)
        intent.putExtra("extra_group_id", Array(channelIDs.size) { cloudDeviceID })
        intent.putExtra("extra_playback_time", startTime)
        intent.putExtra("extra_list_type", listType)
        intent.putExtra("extra_is_landscape", isLandscapeMode)
        intent.putExtra("extra_is_fish_eye", isFishEyeExpand)
        intent.putExtra("extra_video_config", videoConfig)
        intent.putExtra("extra_preview_config", previewConfig)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        return intent
    }

    fun previewSync(context: Context?, deviceID: String, groupID: String, listType: Int, isFrom: Boolean, bean: VideoConfigureBean, playEntranceType: HomeTab): Intent {
        val intent = PreviewMultiSensorSyncActivity.newIntent(context, deviceID, listType, bean)
        intent.putExtra("extra_group_id", groupID)
        intent.putExtra("is_from_device_add", isFrom)
        intent.putExtra("extra_play_entrance_type", playEntranceType)
        return intent
    }

    fun startPreviewSync(activity: Activity, intent: Intent) = activity.startActivityForResult(intent, 301)

    fun startPreviewSync(fragment: Fragment, intent: Intent) = fragment.startActivityForResult(intent, 301)
}
