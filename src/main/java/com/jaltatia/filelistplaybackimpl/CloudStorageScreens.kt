package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean

/**
 * The file-list screens that CloudStorageServiceImp opens by class name: the time-lapse home (not in
 * the build) and the message playback (exists nowhere). Each object carries the screen's name and the
 * starter member its caller calls, with the extras and request code of the screen's own starter.
 */
internal object CloudStorageScreens {
    private const val PKG = "com.jaltatia.filelistplaybackimpl."

    fun intent(context: Context, screen: String): Intent = Intent().setClassName(context, PKG + screen)

    object TimeLapseHomeActivity {
        /** The screen's start. */
        fun startTimeLapse(activity: Activity, deviceID: String, channelId: Int, listType: Int) {
            activity.startActivityForResult(intent(activity, "timelapsephotography.TimeLapseHomeActivity")
                .putExtra("extra_device_id", deviceID).putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType), 3201)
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
