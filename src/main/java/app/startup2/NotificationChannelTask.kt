/*
 * Startup task that creates three notification channels in one batch call. "ring" has high
 * importance, vibration, public lock-screen visibility, no badge and no sound. "message" has high
 * importance and otherwise default settings. "default" has minimum importance, is hidden on the
 * lock screen and has no badge or sound.
 */
package app.startup2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.melsaro.ipc.R
import com.jaltatia.superapp.app.IPCApplication

class NotificationChannelTask: StartupTask(
    "task_init_notification_manager",
    true) {

    override fun execute(name: String) {
        val manager: NotificationManager? = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val notificationChannelList = ArrayList<NotificationChannel>()
        // 响铃
        val ring = NotificationChannel("ring",
            application.getString(R.string.notification_channel_name_ring),
            NotificationManager.IMPORTANCE_HIGH
        )
        ring.enableVibration(true)
        // The array from IPCApplication.retryDelays is used as a vibration pattern, read as
        // alternating wait and vibrate durations in milliseconds.
        ring.vibrationPattern = IPCApplication.retryDelays
        ring.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        ring.setShowBadge(false)
        // Passing null sound and null audio attributes makes the channel silent. Only "message"
        // keeps the default notification sound.
        ring.setSound(null, null)
        notificationChannelList.add(ring)

        // 消息
        val message = NotificationChannel("message",
            application.getString(R.string.notification_channel_name_message),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationChannelList.add(message)

        // 默认
        val defaultChannel = NotificationChannel("default",
            application.getString(R.string.notification_channel_name_default),
            NotificationManager.IMPORTANCE_MIN
        )
        defaultChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET;
        defaultChannel.setShowBadge(false)
        defaultChannel.setSound(null, null)
        notificationChannelList.add(defaultChannel)

        // If the system returns no notification manager, no channel is created and no error is
        // raised.
        manager?.createNotificationChannels(notificationChannelList)
    }
}
