/*
 * Checks the base activity's tagged loading dialog, its toasts, and its merging of in-app pushes
 * on LibcommTestApp.Screen. The screen is built lazily once per test. Dialogs and delayed merges
 * are posted to the main looper, so each check follows an idle or idleFor. Toasts are read through
 * ShadowToast. When notifications are turned off, they are looked up as a dialog instead.
 */
package com.jaltatia.tplibcomm.ui.activity.base

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import com.melsaro.ipc.R
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.findDialogs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CommonBaseActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as LibcommTestApp
    /**
     * Being lazy, the activity is built on first use inside a test, after Robolectric has created
     * the application.
     */
    private val screen by lazy { Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get() }

    /**
     * Runs the posted main-looper tasks so dialog transactions have committed before findDialog
     * looks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theLoadingDialogClosesOnlyWhenEveryTagIsDismissed() {
        // Both tags share the one "LoadingDialog". Dismissing "save" leaves it open while "load"
        // is outstanding.
        screen.showLoading("Saving", 0, "save")
        screen.showLoading("Loading", 0, "load")
        idle()
        screen.dismissLoading("save")
        idle()
        assertNotNull(findDialog(screen, screen.supportFragmentManager, "LoadingDialog"))
        screen.dismissLoading("load")
        idle()
        assertNull(findDialog(screen, screen.supportFragmentManager, "LoadingDialog"))

        screen.showLoading("Loading", 0, "a")
        idle()
        // Dismissing with no tag closes the dialog even though tag "a" was never dismissed by
        // name.
        screen.dismissLoading()
        idle()
        assertNull(findDialog(screen, screen.supportFragmentManager, "LoadingDialog"))
    }

    @Test
    fun toastsAreSystemToastsUnlessNotificationsAreOffThenOneDialogToastIsUpdated() {
        screen.showToast("Saved")
        // The toast has a custom view, and the message shows in its dialog_toast_tv.
        val message = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.dialog_toast_tv)
        assertEquals("Saved", message.text.toString())
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().duration)
        // A 3500 ms duration gives LENGTH_LONG, while plain showToast gives LENGTH_SHORT.
        screen.showToastWithDuration("Long", 3500)
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)

        // With notifications disabled, toasts appear as a dialog tagged "toast_tagnull". Two
        // toasts in a row still leave exactly one such dialog.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        screen.showToast("First")
        idle()
        screen.showToast("Second")
        idle()
        val dialogs = findDialogs(screen, screen.supportFragmentManager, "toast_tagnull").first
        assertEquals(1, dialogs.size)
    }

    @Test
    fun inAppPushesArrivingWithinTwoSecondsAreMergedIntoOnePopup() {
        app.foreground = true
        val first = PushMsgBean(mPushType = 0, mPushMsg = "Motion", mIsNeedPopup = true)
        // The first push returns true and is handled at once. Later pushes are held back for up to
        // two seconds.
        assertTrue(screen.handlePushMsg(first))
        val second = PushMsgBean(mPushType = 0, mPushMsg = "Person", mIsNeedPopup = true)
        val third = PushMsgBean(mPushType = 1, mPushMsg = "Vehicle", mIsNeedPopup = true)
        screen.handlePushMsg(second)
        screen.handlePushMsg(third)
        // Before the two seconds pass, the second message is still as sent.
        assertEquals("Person", second.mPushMsg)

        // After 2000 ms of looper time the held messages are merged into second, with title
        // "Messages", text "2 new messages" and type -1. third, of another type, keeps its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals("Messages", second.mPushTitle)
        assertEquals("2 new messages", second.mPushMsg)
        assertEquals(-1, second.mPushType)
        assertEquals("Vehicle", third.mPushMsg)
    }
}
