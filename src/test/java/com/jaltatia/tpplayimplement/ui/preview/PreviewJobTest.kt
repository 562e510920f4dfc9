package com.jaltatia.tpplayimplement.ui.preview

import android.app.Activity
import android.os.Looper
import app.common.HomeTab
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import com.jaltatia.tpplayexport.router.PlayService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The live view: the play service opens the preview screen for a device of the home list, and the
 * screen puts that device's channel in the selected window of the preview window controller.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewJobTest {

    @Test
    fun thePlayServiceOpensTheLiveViewOnTheWindowOfTheChosenChannel() {
        // Opened from inside the running app (not a process restored without the boot screen).
        IPCApplication.instance.guideFlag = true
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val play = ARouter.getInstance().navigation(PlayService::class.java)
        play.startPreviewActivity(host, arrayOf("80PREVIEWCAM1"), intArrayOf(2), arrayOf("0"), 0, VideoConfigureBean(), HomeTab.Home)

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(301, started.requestCode)
        assertEquals(PreviewActivity::class.java.name, started.intent.component!!.className)
        Robolectric.buildActivity(PreviewActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val windows = IPCApplication.instance.appContext.previewWindowController
        val selected = windows.selectedWindow
        assertEquals("80PREVIEWCAM1", windows.getDeviceID(selected))
        assertEquals(2, windows.getChannelId(selected))
    }
}
