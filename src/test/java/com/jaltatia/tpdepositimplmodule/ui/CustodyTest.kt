/*
 * Checks custody failure messages, the account check's resend countdown and the permission
 * screen's checkbox images. buildErrorMessage gets a total count and a list of failures. The
 * expected strings come from the same resources, so the checks follow the text without fixing its
 * wording. The two screen tests run the app initializer before building their activity.
 */
package com.jaltatia.tpdepositimplmodule.ui

import android.os.Looper
import android.content.Intent
import app.res.attrs.DepositManager
import bootstrap.ApplicationInitializer
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tpdepositimplmodule.bean.DepositErrorBean
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class CustodyTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aFailedCustodyTellsHowManyFailedOrTheOneCauseOrToRetry() {
        val failed = arrayListOf(DepositErrorBean("a", -1), DepositErrorBean("b", -1))
        // With 5 devices and 2 failures sharing code -1, the message gives 3 succeeded and 2
        // failed.
        assertEquals(app.getString(R.string.deposit_success_total, 3, 2), DepositManager.buildErrorMessage(5, failed))
        // With an empty failed list, a count of 4 gives the all-failed text for 4. A count of 1
        // gives the single-device text.
        assertEquals(app.getString(R.string.deposit_devices_all_failed, 4), DepositManager.buildErrorMessage(4, ArrayList()))
        assertEquals(app.getString(R.string.deposit_device_all_failed), DepositManager.buildErrorMessage(1, ArrayList()))
        // Changing the second failure's code to -2, with a total of 2, turns the message into the
        // retry text.
        failed[1] = DepositErrorBean("b", -2)
        assertEquals(app.getString(R.string.deposit_devices_all_failed_please_retry), DepositManager.buildErrorMessage(2, failed))
    }

    @Test
    fun theAccountCheckBeforeEntrustingCountsDownTheSecondsUntilACodeCanBeResent() {
        ApplicationInitializer.init(app)
        val screen = Robolectric.buildActivity(DepositVerifyAccountActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val button = screen.binding.btnSendCode
        // The seconds are read from the button because time passes between setup and this read,
        // which is why the test allows 58 to 60.
        val seconds = Regex("\\d+").find(button.text)!!.value.toLong()
        assertTrue(seconds in 58L..60L)
        assertEquals(app.getString(R.string.account_send_again_countdown, seconds), button.text.toString())
        // The send button stays disabled while it counts down.
        assertFalse(button.isEnabled)
    }

    @Test
    fun thePermissionsScreenShowsEachPermissionsCheckboxImage() {
        ApplicationInitializer.init(app)
        val intent = Intent(app, DepositSetPermissionActivity::class.java)
            .putExtra("deposit_device_bean", DepositDeviceBean("80CUSTODY", permission = 3))
        val screen = Robolectric.buildActivity(DepositSetPermissionActivity::class.java, intent).setup().get()
        val permissions = screen.binding.permissionLayout
        // Configuration is granted (its busy image); playback is not (its unchecked image).
        assertEquals(R.drawable.c, permissions.configCheckBox.drawable?.let { shadowOf(it).createdFromResId })
        assertEquals(R.drawable.b, permissions.playbackCheckBox.drawable?.let { shadowOf(it).createdFromResId })
    }
}
