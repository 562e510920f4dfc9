package app.startup2

import com.jaltatia.util.TPTimeUtils
import settings.AppSettings

/**
 * Times are shown in the phone's own zone when the tools' time-zone sync is on.
 */
class TimeZoneSyncTask : StartupTask("task_set_time_zone_sync", true) {
    override fun execute(name: String) {
        TPTimeUtils.setTimeZoneSyncStatus(AppSettings.isTimeZoneSyncEnabled())
    }
}
