package app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.utils.CommonHelper
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.melsaro.ipc.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's push notifications and the routing of clicked pushes.
 *
 * Screens that take pushes register here while they live ([PushHandler]). A push that arrives
 * while the app is in the background becomes a system notification on the "message" channel; a
 * call push (type 5) becomes a call notification on the "ring" channel and rings for the time
 * it has left ([PushMsgBean.mLeftRingTime]); it stays the active push until the ring stops. A
 * clicked push goes to the newest registered screen that takes it; when none does, the app is
 * opened from its launch screen with the push ("push_bean").
 */
class PushNotificationManager {
    private val handlers = CopyOnWriteArrayList<PushHandler>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val stopRingRunnable = Runnable { stopRing() }
    private var activePushBean: PushMsgBean? = null
    private var ringtone: Ringtone? = null

    /**
     * Seeded from the clock, so ids of an earlier run's notifications are not reused at once.
     */
    private var notificationId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()

    /**
     * A handler registered again moves to the newest place.
     */
    fun registerPushHandler(handler: PushHandler) {
        handlers.remove(handler)
        handlers.add(handler)
    }

    fun unregisterPushHandler(handler: PushHandler) {
        handlers.remove(handler)
    }

    fun showNotification(pushInfoBean: PushMsgBean) {
        notify(nextNotificationId(), buildNotification(pushInfoBean, CHANNEL_MESSAGE))
    }

    /**
     * A call whose ring time is already over is shown as a plain message. A new call replaces
     * the one ringing.
     */
    fun showCallNotification(pushInfoBean: PushMsgBean) {
        stopRing()
        val leftRingTime = pushInfoBean.mLeftRingTime
        if (leftRingTime <= 0) {
            showNotification(pushInfoBean)
            return
        }
        val builder = buildNotification(pushInfoBean, CHANNEL_RING)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setTimeoutAfter(leftRingTime)
        notify(CALL_NOTIFICATION_ID, builder)
        activePushBean = pushInfoBean
        val context = BaseApplication.getInstance()
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone?.play()
        mainHandler.postDelayed(stopRingRunnable, leftRingTime)
    }

    /**
     * Stops the ring and takes away the call notification; the call push is no longer active.
     */
    fun stopRing() {
        mainHandler.removeCallbacks(stopRingRunnable)
        ringtone?.stop()
        ringtone = null
        if (activePushBean != null) {
            activePushBean = null
            notificationManager().cancel(CALL_NOTIFICATION_ID)
        }
    }

    /**
     * The call push that is ringing, or null.
     */
    fun getActivePushBean(): PushMsgBean? = activePushBean

    /**
     * Offers the clicked push to the registered screens, newest first. Clicking the ringing call
     * stops its ring.
     */
    fun onPushClicked(pushInfoBean: PushMsgBean) {
        if (pushInfoBean === activePushBean) {
            stopRing()
        }
        for (handler in handlers.reversed()) {
            if (handler.handleClick(pushInfoBean)) {
                return
            }
        }
        TPLog.d(TAG, "no screen took the clicked push, opening the app")
        val intent = launchIntent(pushInfoBean) ?: return
        BaseApplication.getInstance().startActivity(intent)
    }

    private fun launchIntent(pushInfoBean: PushMsgBean): Intent? {
        val intent = BaseApplication.getInstance().getLaunchIntent() ?: return null
        intent.putExtra(EXTRA_PUSH_BEAN, pushInfoBean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    private fun buildNotification(pushInfoBean: PushMsgBean, channel: String): NotificationCompat.Builder {
        val context = BaseApplication.getInstance()
        val title = pushInfoBean.mPushTitle.ifEmpty { context.getString(R.string.app_name) }
        val builder = NotificationCompat.Builder(context, channel)
                .setSmallIcon(CommonHelper.getPushIconRes(pushInfoBean.mPushType, pushInfoBean.deviceMsgType, pushInfoBean.messageSubType))
                .setContentTitle(title)
                .setContentText(pushInfoBean.mPushMsg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
        // Each notification gets its own request code, so the extras of an earlier one are kept.
        val intent = launchIntent(pushInfoBean)
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, nextNotificationId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        return builder
    }

    private fun notify(id: Int, builder: NotificationCompat.Builder) {
        notificationManager().notify(id, builder.build())
    }

    private fun notificationManager(): NotificationManager =
            BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun nextNotificationId(): Int {
        notificationId = if (notificationId == Int.MAX_VALUE) 1 else notificationId + 1
        return notificationId
    }

    companion object {
        private const val TAG = "PushNotificationManager"
        const val CHANNEL_MESSAGE = "message"
        const val CHANNEL_RING = "ring"
        const val CALL_NOTIFICATION_ID = 0x5ca11
        const val EXTRA_PUSH_BEAN = "push_bean"
    }
}
