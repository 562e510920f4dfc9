package com.jaltatia.ipc.ui.cpesetting

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jaltatia.foundation.bean.TPWifiScanResult
import com.jaltatia.superapp.app.IPCApplication
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * The CPE fast-setting result screen (a rule no live screen holds: the live app has no CPE
 * setup): the CPE's connect progress is shown until 100, which ends in success with "Finish";
 * a failed connect while the phone is off the CPE's Wi-Fi is a lost link, with the Wi-Fi
 * settings link shown.
 */
@RunWith(RobolectricTestRunner::class)
class CpeFastSettingResultTest {

    @Test
    fun progressEndsInSuccessAndAFailureOffTheCpeWifiIsALostLink() {
        val router = TPWifiScanResult("Home", "aa:bb:cc:dd:ee:ff", 3, 1, 2).apply { password = "secret" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CpeFastSettingResultActivity::class.java)
            .putExtra("wifiinfo", router)
        val activity = Robolectric.buildActivity(CpeFastSettingResultActivity::class.java, intent).setup().get()
        val status = activity.findViewById<TextView>(R.id.cpe_fast_setting_result_status_tv)
        val bottom = activity.findViewById<TextView>(R.id.cpe_fast_setting_result_bottom_tv)
        val wifiSettings = activity.findViewById<View>(R.id.cpe_fast_setting_to_wifi_settings_tv)
        val appContext = IPCApplication.instance.appContext
        val connectId = ReflectionHelpers.getField<Int>(activity, "connectRequestId")

        appContext.postAppEvent(connectId, 0, 0, 40L, null)
        assertEquals(activity.getString(R.string.cpe_fast_setting_result_status_connecting, 40L), status.text.toString())
        assertEquals(View.GONE, bottom.visibility)

        appContext.postAppEvent(connectId, 0, 0, 100L, null)
        assertEquals(activity.getString(R.string.cpe_fast_setting_result_status_success), status.text.toString())
        assertEquals(activity.getString(R.string.common_finish), bottom.text.toString())
        assertEquals(View.GONE, wifiSettings.visibility)

        appContext.postAppEvent(connectId, -1, -1, 0L, null)
        assertEquals(activity.getString(R.string.cpe_fast_setting_result_status_disconnect), status.text.toString())
        assertEquals(View.VISIBLE, wifiSettings.visibility)
    }
}
