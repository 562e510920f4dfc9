/*
 * Exercises the app's push manager and a screen's push handling under Robolectric. The first test
 * checks click routing: the newer registered handler is offered the push before the older one, and
 * once a handler takes it no screen starts. With no handlers registered, the app opens its screen
 * carrying the push. The second test puts the app in the background with a top screen. It checks
 * which notification channel each push type posts to, and how long a call stays the active push.
 */
package app.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.PushMsgBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class PushRoutingTest {
    /**
     * This is a getter, so each access reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as LibcommTestApp
    /**
     * It wraps the notification manager's shadow, which lists the notifications currently posted.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun aClickedPushGoesToTheNewestScreenThatTakesItElseTheAppOpensWithIt() {
        val offered = mutableListOf<String>()
        fun handler(name: String, takes: Boolean) = object : PushHandler {
            override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
                offered.add(name)
                return takes
            }
        }
        val older = handler("older", true)
        val newer = handler("newer", false)
        // Type 0 is the message push used in both tests, and type 5 is the doorbell call.
        val push = PushMsgBean(mPushType = 0, mPushMsg = "Motion")
        app.pushManager.registerPushHandler(older)
        app.pushManager.registerPushHandler(newer)
        app.pushManager.onPushClicked(push)
        // newer is asked first and declines by returning false, so older is asked next and takes
        // the push.
        assertEquals(listOf("newer", "older"), offered)
        // Because a handler took the push, the app started no activity for it.
        assertNull(shadowOf(app).nextStartedActivity)

        app.pushManager.unregisterPushHandler(older)
        app.pushManager.unregisterPushHandler(newer)
        app.pushManager.onPushClicked(push)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(LibcommTestApp.Screen::class.java.name, opened.component?.className)
        // The check is identity: the push object itself must come back from the "push_bean" extra.
        assertSame(push, opened.getSerializableExtra("push_bean"))
    }

    @Test
    fun inTheBackgroundTheTopScreenPostsMessagesAndRingingCalls() {
        // With foreground false, the top screen posts notifications instead of handling the push
        // itself.
        app.foreground = false
        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        app.top = screen

        // handlePushMsg returns false for this popup message and posts exactly one notification,
        // on the "message" channel.
        assertFalse(screen.handlePushMsg(PushMsgBean(mPushType = 0, mPushMsg = "Motion", mIsNeedPopup = true)))
        assertEquals("message", notifications.allNotifications.single().channelId)

        // Stamping the cloud push time with the current time keeps the call inside its ring time,
        // so it rings. The unstamped call further down counts as already over.
        val call = PushMsgBean(mPushType = 5, mPushMsg = "Doorbell").apply { updateCloudPushTime(System.currentTimeMillis()) }
        screen.handlePushMsg(call)
        // The list is sorted because only which channels hold a notification is checked, not the
        // order of posting.
        assertEquals(listOf("message", "ring"), notifications.allNotifications.map { it.channelId }.sorted())
        assertSame(call, app.pushManager.getActivePushBean())
        // The ring stops by itself once the call's ring time is over.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(call.mRingDuration))
        // After mRingDuration has passed, the call is no longer the active push.
        assertNull(app.pushManager.getActivePushBean())
        // Only the ring notification is removed, and the earlier message notification stays.
        assertEquals(listOf("message"), notifications.allNotifications.map { it.channelId })

        // A call whose ring time is already over is shown as a plain message.
        screen.handlePushMsg(PushMsgBean(mPushType = 5, mPushMsg = "Missed"))
        // The missed call never becomes the active push, and it adds a second notification on the
        // message channel.
        assertNull(app.pushManager.getActivePushBean())
        assertEquals(listOf("message", "message"), notifications.allNotifications.map { it.channelId })
    }
}
