/*
 * Devices are put into ShadowIPCAppContext through putDevice, and tearDown resets that shadow
 * after each test so one test's devices do not reach the next. The first test goes through the
 * routed PlayService, takes the intent the host started, builds the sync screen from it and reads
 * the shared preview window controller. The second calls the static launch directly and checks
 * that the host started nothing.
 */
package com.jaltatia.tpplayimplement.ui.preview

import android.app.Activity
import android.os.Looper
import app.common.HomeTab
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.ipc.bean.ChannelBean
import com.jaltatia.ipc.bean.DeviceBean
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.router.PlayService
import natives.ShadowIPCAppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The multi-sensor live view: the play service opens the sync preview for a device, and the screen
 * plays the device's first two channels (its sensors) side by side; the older starter opens
 * nothing for a device of one sensor.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewMultiSensorSyncActivityTest {

    @After
    fun tearDown() = ShadowIPCAppContext.reset()

    /**
     * mCloudDeviceID is written by reflection. getDeclaredField throws NoSuchFieldException if
     * DeviceBean has no field of that exact name. Each channel number becomes a ChannelBean in
     * argument order, so the first number is the device's first channel.
     */
    private fun putDevice(id: Long, cloudId: String, vararg channels: Int) {
        val device = DeviceBean()
        device.deviceID = id
        DeviceBean::class.java.getDeclaredField("mCloudDeviceID").apply { isAccessible = true }.set(device, cloudId)
        device.channelList = ArrayList(channels.map { ChannelBean(it) })
        ShadowIPCAppContext.putDevice(id, device)
    }

    @Test
    fun thePlayServiceOpensTheTwoSensorsSideBySide() {
        // Opened from inside the running app (not a process restored without the boot screen).
        IPCApplication.instance.guideFlag = true
        // Device 7 has channels 3 and 5, which the windows must show in that order.
        putDevice(7L, "80SYNCCAM", 3, 5)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The service is given the cloud id "80SYNCCAM", not the numeric id 7.
        ARouter.getInstance().navigation(PlayService::class.java)
            .startPreviewSyncActivity(host, "80SYNCCAM", "", 0, VideoConfigureBean(), HomeTab.Home)

        val started = shadowOf(host).nextStartedActivityForResult
        // The screen must be started for a result with request code 301.
        assertEquals(301, started.requestCode)
        val screen = Robolectric.buildActivity(PreviewMultiSensorSyncActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val windows = IPCApplication.instance.appContext.previewWindowController
        // Destructuring takes the first two operation windows. component2 throws
        // IndexOutOfBoundsException if there are fewer than two.
        val (first, second) = screen.operationWindows.toList()
        assertEquals(listOf("80SYNCCAM", "80SYNCCAM"), listOf(windows.getDeviceID(first), windows.getDeviceID(second)))
        assertEquals(listOf(3, 5), listOf(windows.getChannelId(first), windows.getChannelId(second)))
    }

    @Test
    fun theOlderStarterOpensNothingForADeviceOfOneSensor() {
        putDevice(8L, "80ONECAM", 1)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Device 8 has a single channel, so no activity may be started.
        PreviewMultiSensorSyncActivity.launch(host, 8L, 0, -1, VideoConfigureBean())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
