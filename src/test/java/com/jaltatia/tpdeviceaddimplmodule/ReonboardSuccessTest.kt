package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.widget.TextView
import bootstrap.ApplicationInitializer
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.reonboard.ReonboardSuccessActivity
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Re-onboarding: the adding screen's success opens the success screen for the added device, which
 * shows its own title and a finish button.
 */
@RunWith(RobolectricTestRunner::class)
class ReonboardSuccessTest {

    @Before
    fun setUp() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        DevAddStateHelper.resetInstance()
    }

    @Test
    fun theAddedDeviceOpensTheReonboardSuccessScreen() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReonboardAddingActivity.startWithCredentials(from, "home", "secret", 1)
        val adding = Robolectric.buildActivity(ReonboardAddingActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()

        adding.onDeviceAdded(42L)

        val started = shadowOf(adding).nextStartedActivity
        assertEquals(ReonboardSuccessActivity::class.java.name, started.component?.className)
        assertEquals(42L, started.getLongExtra("extra_device_id", -1L))
        assertEquals(adding.channelIndex, started.getIntExtra("list_type", -2))
        val success = Robolectric.buildActivity(ReonboardSuccessActivity::class.java, started).setup().get()
        assertEquals(42L, success.deviceId)
        assertEquals(success.getString(R.string.reonboardSuccessTitle), success.findViewById<TextView>(R.id.titleBarText).text.toString())
        assertEquals(success.getString(R.string.finishButtonText), success.findViewById<TextView>(R.id.actionButton).text.toString())
    }
}
