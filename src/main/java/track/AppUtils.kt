package track

import android.app.Activity
import com.jaltatia.tpdatastatistics.DataRecordUtils
import java.util.WeakHashMap

/**
 * Page stay tracking: a resumed activity opens a timed track event named after its page
 * (DataRecordUtils.resolvePageName), which its pause closes.
 */
object AppUtils {
    private val openEvents = WeakHashMap<Activity, Int>()

    @JvmStatic
    fun trackResume(activity: Activity) {
        val page = DataRecordUtils.resolvePageName(activity) ?: return
        openEvents[activity] = DataRecordUtils.beginTrackEvent(page)
    }

    @JvmStatic
    fun trackPause(activity: Activity) {
        val trackId = openEvents.remove(activity) ?: return
        DataRecordUtils.endTrackEvent(trackId, 0, HashMap())
    }
}
