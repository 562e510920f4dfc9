/*
 * Exercises the smart-config adding activity by building it through its own start method, then
 * calling its connect presenter directly with result values. After each result call the test reads
 * the next activity the screen recorded and checks its class, extras and request code. setUp
 * resets the shared add state so the timeout and other fields start from their reset values. The
 * last test takes the older password page through entering and confirming a password, then through
 * pause, stop and destroy.
 */
package com.jaltatia.tpdeviceaddimplmodule

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import bootstrap.ApplicationInitializer
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceConnectWifiFailActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddQrcodeDevEnterPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import device.add.DeviceAddPresenter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The smart-config adding screen: the flow opens it for a list type, it starts the device search
 * through its connect presenter and routes the search's and the add's results: a device not found
 * on list type 1 opens the connection-failure page, a password the device refuses opens the
 * password page.
 */
@RunWith(RobolectricTestRunner::class)
class SmartConfigAddingTest {

    @Before
    fun setUp() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        IPCApplication.instance.setGuideFlag(true)
        DevAddStateHelper.resetInstance()
    }

    /**
     * Builds the screen from the intent that start records on a bare host, so the list type
     * reaches it exactly as start puts it in.
     */
    private fun openAddingScreen(listType: Int): SmartConfigAddingActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        SmartConfigAddingActivity.start(from, listType)
        return Robolectric.buildActivity(SmartConfigAddingActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()
    }

    @Test
    fun aDeviceNotFoundOnListTypeOneOpensTheConnectionFailurePage() {
        val screen = openAddingScreen(1)
        // The cast ties the test to connectController being a DeviceAddPresenter; if it has
        // another type, the test fails here.
        val presenter = screen.connectController as DeviceAddPresenter
        // With list type 1, the screen has set the add state's timeout to 90 by the end of setup.
        assertEquals(90, DevAddStateHelper.getInstance().state.timeoutSec)

        // The result -15 is fed in as it stands; the test expects it to open the failure page with
        // reason extra 0 and request code 517.
        presenter.reqConnectWifi(-15, null)

        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(DeviceConnectWifiFailActivity::class.java.name, started.intent.component?.className)
        assertEquals(0, started.intent.getIntExtra("connect_wifi_fail_reason", -1))
        assertEquals(517, started.requestCode)
    }

    @Test
    fun aRefusedPasswordOpensThePasswordPageAndAnAddedDeviceTheAlreadyAddedPage() {
        val screen = openAddingScreen(1)
        val presenter = screen.connectController as DeviceAddPresenter

        // The values are fed as they stand; -40401 with 3 in the fifth place must open the
        // password page carrying 3 as its remaining-tries extra and request code 502.
        presenter.onAddDeviceResult(80, "", -40401, "", 3, -1)
        // The page is started from posted work, so the looper clock is advanced two seconds before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val password = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddQrcodeDevEnterPwdActivity::class.java.name, password.intent.component?.className)
        assertEquals(3, password.intent.getIntExtra("pwd_err_remain_time", -1))
        assertEquals(502, password.requestCode)

        // A second result with -9 opens the already-added page with a plain start, not a start for
        // result, so nextStartedActivity is read instead.
        presenter.onAddDeviceResult(80, "", -9, "", -1, -1)
        assertEquals(
            "com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddAlreadyActivity",
            shadowOf(screen).nextStartedActivity.component?.className
        )
    }

    @Test
    fun theOlderPagesPasswordPageTakesAPasswordAndCloses() {
        // The older step-three pages open the base password page when the device asks for one.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeviceAddEnterPasswordActivity.startForOnboard(from, true, 3, 0)
        val page = Robolectric.buildActivity(DeviceAddEnterPasswordActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        // The password is typed into clearEditText, the inner field of the combined password view.
        page.get().findViewById<TPCommonEditTextCombine>(R.id.password_edit_text).clearEditText.setText("Cam-pass-1")
        page.get().findViewById<TextView>(R.id.password_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No assertion follows; the test passes if the confirm click and the lifecycle through
        // destroy run without throwing.
        page.pause().stop().destroy()
    }
}
