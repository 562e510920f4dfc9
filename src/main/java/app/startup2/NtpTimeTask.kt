package app.startup2

import com.jaltatia.tpmsgimplmodule.requestNtpTime
import kotlinx.coroutines.runBlocking

/**
 * Asks the cloud for its time; requestNtpTime keeps the local clock's lead, which push ring times
 * are corrected by. Runs on the task's background thread.
 */
class NtpTimeTask : StartupTask("task_get_ntp_time", true) {
    override fun execute(name: String) {
        runBlocking {
            requestNtpTime(null)
        }
    }
}
