package com.jaltatia.devmanager.ui.common

import android.view.View
import android.widget.TextView
import com.jaltatia.ipc.bean.DeviceBean
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older grid card (rules no live card holds): an own device that is only offline shows the
 * offline reason and the help link; a playable one shows neither, and its play icon over the
 * default picture.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceGridCoverTest {

    private val cover = DeviceGridCover(RuntimeEnvironment.getApplication())

    private fun visible(id: Int) = cover.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun anOwnOfflineDeviceShowsTheReasonAndTheHelpLink() {
        assertTrue(cover.bindDevice(DeviceBean()))

        assertTrue(visible(R.id.media_cover_help_tv))
        assertTrue(visible(R.id.media_cover_exception_layout))
        assertEquals(cover.context.getString(R.string.video_status_fail_device_offline),
            cover.findViewById<TextView>(R.id.device_cover_hint).text.toString())
        assertFalse(visible(R.id.media_cover_offline_time_tv))
    }

    @Test
    fun aPlayableDeviceShowsThePlayIconAndNoHelp() {
        val online = DeviceBean()
        DeviceBean::class.java.getDeclaredField("mIsOnline").apply { isAccessible = true }.setBoolean(online, true)

        assertFalse(cover.bindDevice(online))

        assertFalse(visible(R.id.media_cover_help_tv))
        assertFalse(visible(R.id.device_cover_hint))
        assertTrue(visible(R.id.device_cover_play))
    }
}
