package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jaltatia.tplibcomm.bean.VideoConfigureBean

/**
 * The file-list screen that CloudStorageServiceImp opens by class name: the message playback (exists
 * nowhere). The object carries the screen's name and the starter member its caller calls.
 */
internal object CloudStorageScreens {
    private const val PKG = "com.jaltatia.filelistplaybackimpl."

    fun intent(context: Context, screen: String): Intent = Intent().setClassName(context, PKG + screen)

    object MessagePlaybackActivity {
        fun start(activity: Activity, cloudDeviceID: String, channelId: Int, bean: VideoConfigureBean?) {
            activity.startActivity(intent(activity, "message.MessagePlaybackActivity")
                .putExtra("extra_cloud_device_id", cloudDeviceID).putExtra("extra_channel_id", channelId)
                .putExtra("extra_video_config", bean))
        }
    }
}
