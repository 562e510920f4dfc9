package app.resources

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.SharePeriodBean
import com.melsaro.ipc.R

/**
 * Written for this build (missing from the first commit): share texts and share state of devices.
 * Called members only.
 */
object ShareDeviceUtils {

    /** Paid-share state per (cloud device ID, channel), as the cloud-service module reports it. */
    private val shareStates = HashMap<Pair<String, Int>, Boolean>()

    private val weekdayNames = intArrayOf(
        R.string.weekday_picker_monday,
        R.string.weekday_picker_tuesday,
        R.string.weekday_picker_wednesday,
        R.string.weekday_picker_thursday,
        R.string.weekday_picker_friday,
        R.string.weekday_picker_saturday,
        R.string.weekday_picker_sunday
    )

    @JvmStatic
    fun updateShareState(cloudDeviceID: String, channelID: Int, shareState: Boolean) {
        synchronized(shareStates) {
            shareStates[Pair(cloudDeviceID, channelID)] = shareState
        }
    }

    /**
     * The periods as "start-end" joined by commas, then the chosen weekdays (bit 0 is Monday, as
     * in WeekdayPicker), e.g. "08:00-12:00, 14:00-18:00 Mon Wed".
     */
    @JvmStatic
    fun formatSharePeriods(periods: List<SharePeriodBean>, weekdays: Int): String {
        val context = BaseApplication.getInstance()
        val periodText = periods.joinToString(", ") { it.startTime + "-" + it.endTime }
        val dayText = weekdayNames.indices
            .filter { weekdays and (1 shl it) != 0 }
            .joinToString(" ") { context.getString(weekdayNames[it]) }
        return listOf(periodText, dayText).filter { it.isNotEmpty() }.joinToString(" ")
    }
}
