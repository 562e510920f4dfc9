/*
 * Checks the add-success screen's title against the device's QR code and type, and whether Finish
 * asks for a cloud trial. Each case builds a DeviceBean by setting its private fields through
 * reflection, stores it under its own id in the shadow app context and opens the screen on that
 * id. The context is reset after each test so devices stored by one test do not reach the next.
 */
package com.jaltatia.ipc.ui.device.add

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import bootstrap.ApplicationInitializer
import com.jaltatia.ipc.bean.DeviceBean
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older add-success screen (a rule no live screen holds): a 23-character QR code names the
 * camera kind by its digit at index 19, and a recorder is named as one whatever its code says.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAddSuccessActivityTest {

    @After
    fun tearDown() = ShadowIPCAppContext.reset()

    /**
     * cloudService also sets show_wifi_success, so the cloud-service cases open the screen in that
     * mode as well.
     */
    private fun open(deviceId: Long, qrCode: String, type: Int, cloudService: Boolean = false): DeviceAddSuccessActivity {
        val device = DeviceBean()
        // The model is stored with a hardware version, but every expected title passes only C200,
        // so the screen shows the model without the V1.0 part.
        for ((name, value) in listOf("mQRCode" to qrCode, "mType" to type, "mModelWithHWVersion" to "C200 V1.0", "mCloudDeviceID" to "cloud-$deviceId")) {
            DeviceBean::class.java.getDeclaredField(name).apply { isAccessible = true }.set(device, value)
        }
        ShadowIPCAppContext.putDevice(deviceId, device)
        val intent = Intent(RuntimeEnvironment.getApplication(), DeviceAddSuccessActivity::class.java)
            .putExtra("device_id", deviceId).putExtra("list_type", 1)
            .putExtra("cloud_service", cloudService).putExtra("show_wifi_success", cloudService)
        return Robolectric.buildActivity(DeviceAddSuccessActivity::class.java, intent).setup().get()
    }

    /**
     * Opens a fresh screen for each case, so each code and type is judged on its own device id.
     */
    private fun modelText(deviceId: Long, qrCode: String, type: Int): String =
        open(deviceId, qrCode, type).findViewById<TextView>(R.id.device_add_model_tv).text.toString()

    @Test
    fun theQrCodesDigitNamesTheCameraKindAndARecorderStaysOne() {
        // ApplicationInitializer.init runs at the start of each test, before any screen is opened.
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val app = RuntimeEnvironment.getApplication()
        // A to S fill indexes 0..18, so index 19 holds 2 here and 1 in the next code, giving the
        // wired and wireless titles; appending 0 makes 24 characters, which gets the plain camera
        // title; type 1 with the wired code still gets the recorder title.
        val wired = "ABCDEFGHIJKLMNOPQRS2XYZ"
        assertEquals(app.getString(R.string.cloud_add_wired_ipc_success, "C200"), modelText(1, wired, 0))
        assertEquals(app.getString(R.string.cloud_add_wireless_ipc_success, "C200"), modelText(2, "ABCDEFGHIJKLMNOPQRS1XYZ", 0))
        assertEquals(app.getString(R.string.cloud_add_ipc_success, "C200"), modelText(3, wired + "0", 0))
        assertEquals(app.getString(R.string.cloud_add_nvr_success, "C200"), modelText(4, wired, 1))
    }

    @Test
    fun theFreeCloudTrialIsAskedForOnlyWhenItsBoxIsChecked() {
        ApplicationInitializer.init(RuntimeEnvironment.getApplication() as Application)
        val wired = "ABCDEFGHIJKLMNOPQRS2XYZ"
        // Left unchecked, Finish closes the page at once: no trial is asked for.
        val unchecked = open(5, wired, 0, cloudService = true)
        unchecked.findViewById<View>(R.id.device_add_finish_btn).performClick()
        assertTrue(unchecked.isFinishing)
        // Checked, Finish asks the cloud to start the trial and waits for its answer.
        val checked = open(6, wired, 0, cloudService = true)
        // performClick toggles the box on, as a tap would.
        checked.findViewById<CheckBox>(R.id.auto_open_checkBox).performClick()
        checked.findViewById<View>(R.id.device_add_finish_btn).performClick()
        // Still open: with the box checked, the page waits for the cloud's trial answer instead of
        // closing.
        assertFalse(checked.isFinishing)
    }
}
