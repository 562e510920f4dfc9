package com.jaltatia.ipc.ui.cloudStorage

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jaltatia.foundation.ScreenUtils
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.melsaro.ipc.R
import natives.ShadowIPCAppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The older delete screen over a day's cloud records (a rule no live screen holds): "select all"
 * in its title bar picks every record of the day, the bottom bar shows their count and total size
 * in MB and the title offers "deselect all"; tapped again it clears the choice and hides the bar.
 */
@RunWith(RobolectricTestRunner::class)
class CloudStorageRecordFilesOperationActivityTest {

    @Test
    fun selectAllPicksTheDaysRecordsWithTheirSizeAndTappedAgainClearsThem() {
        val day = ScreenUtils.getDayStartCalendar(System.currentTimeMillis()).timeInMillis
        ShadowIPCAppContext.putCloudEvents(listOf(
            CloudStorageEvent(day + 3_600_000L, 10_000, 0, 1_048_576L),
            CloudStorageEvent(day + 7_200_000L, 20_000, 0, 2_097_152L)))
        val intent = Intent(RuntimeEnvironment.getApplication(), CloudStorageRecordFilesOperationActivity::class.java)
            .putExtra("cloud_storage_list_type", 2)
            .putExtra("extra_device_id", "cloud-1")
            .putExtra("extra_current_time", day + 3_600_000L)
        val activity = Robolectric.buildActivity(CloudStorageRecordFilesOperationActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val selectAll = activity.findViewById<TextView>(R.id.title_bar_left_tv)

        selectAll.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.operation_bottom_layout).visibility)
        assertEquals("2 selected (3.0M)", activity.findViewById<TextView>(R.id.operation_info_tv).text.toString())
        assertEquals(activity.getString(R.string.common_deselect_all), selectAll.text.toString())

        selectAll.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.operation_bottom_layout).visibility)
        assertEquals(activity.getString(R.string.common_select_all), selectAll.text.toString())
    }
}
