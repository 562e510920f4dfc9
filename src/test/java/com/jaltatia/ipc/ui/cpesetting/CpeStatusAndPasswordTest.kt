/*
 * Drives the CPE password, rename and status screens by posting app events whose ids the test
 * reads out of each activity's private request-id fields, so each posted answer matches the
 * request the screen last made. The password flow chains set-password, login and add-device
 * answers, each request id higher than the one before, and ends by opening the status screen on
 * the added device. The status tests seed CPE info through the shadow app context, and tearDown
 * clears it so a later test's screen does not find it.
 */
package com.jaltatia.ipc.ui.cpesetting

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jaltatia.ipc.bean.CPEInfo
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.uifoundation.view.TitleBar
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The CPE password and status screens (rules no live screen holds: the live app has no CPE
 * setup). A new CPE gets its password set, is logged in to and added as a device, and its status
 * screen opens on that device; the status screen shows the CPE's signal and noise (-120..0 dBm)
 * as percentages and its link state, and a reconnect shows the connecting state until 100.
 */
@RunWith(RobolectricTestRunner::class)
class CpeStatusAndPasswordTest {

    /**
     * A getter, so each use reads IPCApplication.instance anew instead of keeping a context
     * fetched when the test object was built.
     */
    private val appContext get() = IPCApplication.instance.appContext

    /**
     * Runs after every test, including those that never seeded info, so the seeded CPE info never
     * leaks from one status test into the next.
     */
    @After
    fun tearDown() {
        ShadowIPCAppContext.setCpeInfo(null)
    }

    @Test
    fun aNewCpeGetsItsPasswordThenLoginThenIsAddedAndItsStatusOpens() {
        // The page type extra picks which flow the screen runs; this test uses its setting type.
        val intent = Intent(RuntimeEnvironment.getApplication(), CpePwdSettingLoginActivity::class.java)
            .putExtra("cpe_page_type", CpePwdSettingLoginActivity.PAGE_TYPE_SETTING)
        val activity = Robolectric.buildActivity(CpePwdSettingLoginActivity::class.java, intent).setup().get()
        activity.findViewById<TPCommonEditTextCombine>(R.id.cpe_pwd_setting_pwd_edt).setText("bridge-pass1")
        // Confirming sends the set-password request, whose id the screen keeps in setPwdReqId for
        // the answer below.
        activity.findViewById<View>(R.id.cpe_pwd_setting_confirm_btn).performClick()

        val setPwdId = ReflectionHelpers.getField<Int>(activity, "setPwdReqId")
        // A success answer (0, 0) to the set-password id makes the screen send its login, and the
        // login's success makes it send add-device; each new id being larger shows a fresh request
        // followed the previous answer.
        appContext.postAppEvent(setPwdId, 0, 0, 0L, null)
        val loginId = ReflectionHelpers.getField<Int>(activity, "loginReqId")
        assertTrue(loginId > setPwdId)
        appContext.postAppEvent(loginId, 0, 0, 1L, null)
        val addId = ReflectionHelpers.getField<Int>(activity, "addDeviceReqId")
        assertTrue(addId > loginId)
        // The add-device answer carries 42 in its long field, and that value is what the opened
        // status screen receives as its device id.
        appContext.postAppEvent(addId, 0, 0, 42L, null)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CpeMainStatusActivity::class.java.name, started.component!!.className)
        assertEquals(42L, started.getLongExtra("extra_device_id", -1L))
        // 3 is the same list type the status tests below open the screen with.
        assertEquals(3, started.getIntExtra("extra_list_type", -1))
    }

    @Test
    fun aRenameTheCpeRefusesKeepsTheNameScreenOpenAndOneItTakesClosesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CpeModifyDeviceNameActivity::class.java)
            .putExtra("cpe_device_name", "Bridge")
        val activity = Robolectric.buildActivity(CpeModifyDeviceNameActivity::class.java, intent).setup().get()
        activity.findViewById<TPCommonEditTextCombine>(R.id.cpe_modify_name_tv).setText("Garden bridge")
        // Saving from the title bar's right text sends the rename; the page stays open while the
        // answer is pending.
        activity.findViewById<TitleBar>(R.id.cpe_modify_device_name_title).rightText.performClick()
        assertFalse(activity.isFinishing)

        val modifyId = ReflectionHelpers.getField<Int>(activity, "modifyTaskId")
        // A refusal (-1 with code -40401) leaves the page open; only the success answer on the
        // same id closes it.
        appContext.postAppEvent(modifyId, -1, -40401, 0L, null)
        assertFalse(activity.isFinishing)
        appContext.postAppEvent(modifyId, 0, 0, 0L, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rowsTappedBeforeTheCpeInfoArrivesOpenNothing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CpeMainStatusActivity::class.java)
            .putExtra("extra_device_id", 42L).putExtra("extra_channel_id", -1).putExtra("extra_list_type", 3)
        val activity = Robolectric.buildActivity(CpeMainStatusActivity::class.java, intent).setup().get()
        // No CPE info is seeded and no info answer is posted, so both rows are tapped while the
        // screen still has nothing to pass on, and no activity is started.
        activity.findViewById<View>(R.id.cpe_safety_distance_next_layout).performClick()
        activity.findViewById<View>(R.id.cpe_distance_ip_next_layout).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun statusShowsSignalAsPercentAndTheLinkStateThroughAReconnect() {
        ShadowIPCAppContext.setCpeInfo(CPEInfo().apply {
            mCpeDeviceName = "Bridge"
            mConnectStatus = 0
            mSignal = -60
            mNoise = -90
            mCcq = 80
            mTxRate = "54"
            mRxRate = "48"
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), CpeMainStatusActivity::class.java)
            .putExtra("extra_device_id", 42L).putExtra("extra_channel_id", -1).putExtra("extra_list_type", 3)
        val activity = Robolectric.buildActivity(CpeMainStatusActivity::class.java, intent).setup().get()
        // Posting success on the info request's id makes the screen take the seeded CPE info and
        // fill its views.
        appContext.postAppEvent(ReflectionHelpers.getField(activity, "cpeInfoTaskId"), 0, 0, 0L, null)

        // Reads the private progress float of a progress view by reflection, the value the view
        // would draw.
        fun progressOf(id: Int) = ReflectionHelpers.getField<Float>(activity.findViewById(id), "progress")
        // On the -120..0 dBm scale, signal -60 gives (-60 + 120) / 120 = 50% and noise -90 gives
        // (-90 + 120) / 120 = 25%; the CCQ of 80 is shown as 80 unchanged.
        assertEquals(50f, progressOf(R.id.cpe_signal_progress))
        assertEquals(25f, progressOf(R.id.cpe_noise_progress))
        assertEquals(80f, progressOf(R.id.cpe_ccq_progress))
        val status = activity.findViewById<TextView>(R.id.cpe_connect_tv)
        // A connect status of 0 shows the not-connected text and offers the reconnect link.
        assertEquals(activity.getString(R.string.cpe_status_connect_no), status.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cpe_reconnect_tv).visibility)

        activity.findViewById<View>(R.id.cpe_reconnect_tv).performClick()
        val connectId = ReflectionHelpers.getField<Int>(activity, "connectTaskId")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cpe_connecting_layout).visibility)
        // Progress 60 keeps the connecting layout up; only 100 hides it, after which reconnect is
        // offered again.
        appContext.postAppEvent(connectId, 0, 0, 60L, null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cpe_connecting_layout).visibility)
        appContext.postAppEvent(connectId, 0, 0, 100L, null)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cpe_connecting_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cpe_reconnect_tv).visibility)
    }
}
