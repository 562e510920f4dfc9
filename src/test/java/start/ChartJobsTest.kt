package start

import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity
import com.jaltatia.tpplayimplement.ui.chart.ChartChooseDateActivity
import com.jaltatia.tpplayimplement.ui.chart.ChartGuideActivity
import com.jaltatia.tpplayimplement.ui.chart.ChartPassengerStatisticsActivity
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import natives.ShadowIPCAppContext
import natives.ShadowPlayModule.ShadowPassengerFlowManager
import natives.ShadowTPDeviceInfoStorageContext
import stubs.cloud.CloudCameras
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltatia.datepicker.BaseMonthView
import com.jaltatia.tpplayimplement.ui.chart.ChartHeatMapChooseDateActivity
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.tpplayimplement.ui.chart.ChartHeatMapActivity
import com.melsaro.ipc.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The live view's statistics: from the home list's camera, the live view's chart opens the
 * statistics guide, and People counting shows what the camera counted today and this week, the
 * week before after the previous arrow, and the month the month picker gives.
 */
@RunWith(RobolectricTestRunner::class)
class ChartJobsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "owner@example.com"
    private val camera = "AABBCCDDEE01"

    @After
    fun tearDown() {
        ShadowIPCAppContext.reset()
        CloudCameras.reset()
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    /** Presses the text once the screen shows it (a loading dialog over the screen hides it). */
    private fun press(text: String) {
        runUntil("'$text' to press") { screens.press(text) }
        screens.run(500)
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    private fun total(people: Int) = screens.string("totalFormat").format(people)

    /** From the home list's camera, which reports people counting: live view, Statistics, People counting. */
    private fun openPeopleCounting() {
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportPassengerStatistics", true)
        press("Porch")
        runUntil("the live view") { screens.top() is PreviewActivity }
        press(screens.string("feature_label_14"))
        assertTrue(screens.top() is ChartGuideActivity)
        press(screens.string("pageTitle"))
        assertTrue(screens.top() is ChartPassengerStatisticsActivity)
    }

    @Test
    fun peopleCountingShowsTheCamerasCountsByDayAndWeek() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        // The camera's counts (people in, people out): this hour, and the same hour a week before.
        ShadowPassengerFlowManager.count(1, hour, 12, 7)
        ShadowPassengerFlowManager.count(1, hour - 7 * 86400, 5, 3)
        openPeopleCounting()
        runUntil("today's counts") { shows(screens.string("today")) && shows(total(12)) && shows(total(7)) }

        press(screens.string("chart_tab_week"))
        runUntil("this week's counts") { shows(screens.string("thisWeek")) && shows(total(12)) && shows(total(7)) }
        assertTrue(screens.tap("list_icon_first"))
        runUntil("the week before") { !shows(screens.string("thisWeek")) && shows(total(5)) && shows(total(3)) }

        // The month's date label opens the month picker; the month before is chosen from its list.
        press(screens.string("chart_tab_month"))
        runUntil("this month") { shows(screens.string("thisMonth")) }
        press(screens.string("thisMonth"))
        runUntil("the month picker") { screens.top() is ChartChooseDateActivity }
        val before = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        press((before.get(Calendar.MONTH) + 1).toString())
        runUntil("the month before") {
            screens.top() is ChartPassengerStatisticsActivity &&
                shows(screens.string("monthDateFormat").format(before.get(Calendar.YEAR).toString(), (before.get(Calendar.MONTH) + 1).toString()))
        }
    }

    /** From the home list's camera: live view, Statistics, Heat map. */
    private fun openHeatMap() {
        screens.startMain()
        runUntil("the camera in the home list") { shows("Porch") }
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportHeatMap", true)
        press("Porch")
        runUntil("the live view") { screens.top() is PreviewActivity }
        // Statistics takes a picture of the view first; the guide offers the heat map over it.
        press(screens.string("feature_label_14"))
        runUntil("the statistics guide") { screens.top() is ChartGuideActivity }
        press(screens.string("heatmap_activity_center_text"))
        runUntil("the heat map screen") { screens.top() is ChartHeatMapActivity }
    }

    @Test
    fun theDayChosenInThePickerShowsWhatTheCameraCountedThatDay() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        // The camera counted people five days ago only.
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        ShadowPassengerFlowManager.count(1, hour - 5 * 86400, 12, 7)
        openPeopleCounting()
        runUntil("today's statistics") { shows(screens.string("today")) }
        // Today's date label opens the day picker; the day five days ago is tapped.
        press(screens.string("today"))
        runUntil("the day picker") { screens.top() is ChartChooseDateActivity }
        val day = daysAgo(5)
        screens.tapDay(day)
        runUntil("that day's counts") {
            screens.top() is ChartPassengerStatisticsActivity && !shows(screens.string("today")) &&
                shows(total(12)) && shows(total(7))
        }
    }

    @Test
    fun theHeatMapDrawsWhereTheCameraCountedPeopleOverItsPicture() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        // The camera counted people on its 4 x 2 blocks in the hour before this one, most of them
        // on the top right block.
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        CloudCameras.heat(camera, hour - 3600, 4, 2, intArrayOf(0, 1, 2, 9, 0, 0, 3, 0))
        openHeatMap()
        // The last hour: the camera counted nobody.
        runUntil("no counts in the last hour") { shows(screens.string("heatmap_status_response_too_fast")) }

        press(screens.string("heatmap_range_week"))
        val map = screens.top()!!.findViewById<ImageView>(R.id.heatmap_iv)
        runUntil("the week's heat map") { map.visibility == View.VISIBLE && map.drawable is BitmapDrawable }
        val bitmap = (map.drawable as BitmapDrawable).bitmap
        // Drawn at the picture's size; the busiest block is red, an empty one shows no colour.
        val busiest = bitmap.getPixel(600, 50)
        val empty = bitmap.getPixel(50, 300)
        assertTrue("${bitmap.width}x${bitmap.height}", bitmap.width == 640 && bitmap.height == 360)
        assertTrue(Integer.toHexString(busiest), Color.red(busiest) > 250 && Color.blue(busiest) < 5 && Color.alpha(busiest) > 150)
        assertTrue(Integer.toHexString(empty), Color.alpha(empty) == 0)
        // Saved to the album: the tip says so, and a tap on it opens the album, which lists the heat map.
        press(screens.string("heatmap_save_to_album"))
        press(screens.string("heatmap_saved_tip"))
        runUntil("the heat map in the album") {
            val grid = screens.top()!!.findViewById<RecyclerView>(R.id.album_grid_rv)?.adapter
            screens.top() is AlbumActivity && grid != null && (0 until grid.itemCount).count { grid.getItemViewType(it) == 2 } == 1
        }
    }

    /** A day in the app's time zone, [days] before today. */
    private fun daysAgo(days: Int) = Calendar.getInstance(TPTimeUtils.getTimeZone()).apply { add(Calendar.DAY_OF_MONTH, -days) }

    private fun dateText(day: Calendar) = String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))

    /** The custom period's dates open the chooser; its start date opens the day picker. */
    private fun openPeriodChooser() {
        press(screens.top()!!.findViewById<TextView>(R.id.start_date_tv).text.toString())
        runUntil("the period chooser") { screens.top() is ChartHeatMapChooseDateActivity }
        press(screens.string("chooseStartDateTitle"))
    }

    @Test
    fun aCustomPeriodShowsOnlyWhatTheCameraCountedWithinIt() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        // The camera counted people ten days ago only.
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        CloudCameras.heat(camera, hour - 240 * 3600, 4, 2, intArrayOf(0, 1, 2, 9, 0, 0, 3, 0))
        openHeatMap()
        // Custom starts with the last 30 days (29 days ago to today), which hold the counts.
        press(screens.string("heatmap_range_custom"))
        runUntil("the last 30 days' dates") { shows(dateText(daysAgo(29))) && shows(dateText(daysAgo(0))) }
        val map = screens.top()!!.findViewById<ImageView>(R.id.heatmap_iv)
        runUntil("the 30 days' heat map") { map.visibility == View.VISIBLE && map.drawable is BitmapDrawable }

        // The start moves to three days ago.
        openPeriodChooser()
        val start = daysAgo(3)
        screens.tapDay(start)
        val shown = dateText(start)
        runUntil("the new start date") { shows(shown) }
        press(screens.string("rightButtonText"))
        runUntil("the heat map of the last three days") {
            screens.top() is ChartHeatMapActivity && shows(shown) && shows(screens.string("heatmap_status_response_too_fast"))
        }
    }

    @Test
    fun aPeriodEndingBeforeItStartsIsRefused() {
        servers.cloud.addDevice(name, camera, "SURVEILLANCECAMERA", "Porch", true)
        saveAccount(servers.cloud, name)
        openHeatMap()
        press(screens.string("heatmap_range_custom"))
        openPeriodChooser()
        screens.tapDay(daysAgo(3))
        press(screens.string("chooseEndDateTitle"))
        screens.tapDay(daysAgo(5))
        press(screens.string("rightButtonText"))
        runUntil("the refusal") { screens.dialogs(screens.top()!!).isNotEmpty() }
        assertTrue(screens.top() is ChartHeatMapChooseDateActivity)
        assertTrue(screens.texts(screens.dialogs(screens.top()!!).last().window!!.decorView).any { it.endsWith(": " + screens.string("endBeforeStartTips")) })
    }
}
