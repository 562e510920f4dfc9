package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.os.Looper
import bootstrap.ApplicationInitializer
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQRCodeFragment
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/**
 * Adding a device by its QR code: the app's route to the scan screen (the one the main screen's
 * pairing dialog takes) opens it, and it shows the scanner for the list it was opened for.
 */
@RunWith(RobolectricTestRunner::class)
class QrAddScreenTest {

    @Test
    fun theRouteOpensTheScanScreenWithItsScanner() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        // as the boot screen marks a started app (else a screen opened is taken for a restore)
        IPCApplication.instance.setGuideFlag(true)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().build("/DeviceAdd/DeviceAddByQrcodeActivity")
            .withInt("extra_list_type", 0).navigation(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(DeviceAddByQrcodeActivity::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(DeviceAddByQrcodeActivity::class.java, intent).create().start().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, screen.blockLaunch)
        assertEquals(0, screen.channelIndex)
        assertNotNull(screen.supportFragmentManager.findFragmentByTag(DeviceAddByQRCodeFragment.TAG))
    }
}
