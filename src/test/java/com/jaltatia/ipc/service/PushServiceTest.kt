package com.jaltatia.ipc.service

import android.app.NotificationManager
import android.content.Context
import com.jaltatia.ipc.bean.PushMsgBean
import com.jaltatia.superapp.app.IPCApplication
import natives.ShadowIPCAppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * The older push service (a rule no live class holds): a push that no screen in front takes
 * becomes a notification; on a Xiaomi phone each new one replaces the last (one notification id),
 * elsewhere each gets its own; logging out takes them all away.
 */
@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    @After
    fun tearDown() = ShadowIPCAppContext.reset()

    private fun notificationsAfterTwoPushes(brand: String): Int {
        ShadowBuild.setBrand(brand)
        for (seq in 1..2) {
            ShadowIPCAppContext.putPushMsg(seq, PushMsgBean(1, "cam-1", "Motion detected $seq", 0, seq,
                0L, 0, "", "", "", "", true, 0, intArrayOf()))
        }
        Robolectric.buildService(PushService::class.java).create()
        val appContext = IPCApplication.instance.appContext
        appContext.postAppBroadcastEvent(0, 6, 1, 0L, null)
        appContext.postAppBroadcastEvent(0, 6, 2, 0L, null)
        return shadowOf(manager()).allNotifications.size
    }

    private fun manager() = RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun xiaomiKeepsOneNotificationAndLogoutClearsThem() {
        assertEquals(1, notificationsAfterTwoPushes("Xiaomi"))
        IPCApplication.instance.appContext.postAppBroadcastEvent(0, 7, 0, 0L, null)
        assertEquals(0, shadowOf(manager()).allNotifications.size)
    }

    @Test
    fun otherBrandsGetANotificationEach() {
        assertEquals(2, notificationsAfterTwoPushes("google"))
    }
}
