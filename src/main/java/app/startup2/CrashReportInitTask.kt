/*
 * Startup task whose run has the application instance set up crash reporting.
 */
package app.startup2

import com.jaltatia.superapp.app.IPCApplication

class CrashReportInitTask : StartupTask("task_init_crash_report", false) {
    override fun execute(name: String) {
        IPCApplication.instance.setupCrashReport()
    }
}
