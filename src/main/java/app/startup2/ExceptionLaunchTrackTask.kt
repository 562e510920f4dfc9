package app.startup2

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.jaltatia.tpdatastatistics.DataRecordUtils

/**
 * Tracks a launch that follows an abnormal end of the last run (crash, native crash, ANR, low
 * memory), with the system's reason for it.
 */
class ExceptionLaunchTrackTask : StartupTask("task_track_exception_launch", true) {
    override fun execute(name: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return
        val last = manager.getHistoricalProcessExitReasons(application.packageName, 0, 1).firstOrNull() ?: return
        val reason = when (last.reason) {
            ApplicationExitInfo.REASON_CRASH -> "crash"
            ApplicationExitInfo.REASON_CRASH_NATIVE -> "native crash"
            ApplicationExitInfo.REASON_ANR -> "anr"
            ApplicationExitInfo.REASON_LOW_MEMORY -> "low memory"
            else -> return
        }
        DataRecordUtils.trackCustomEventWithPath("App.ExceptionLaunch", "", hashMapOf("reason" to reason))
    }
}
