/*
 * Checks the process file-descriptor count when called and, near a limit, logs it, reports usage
 * through FdStats and can also write FDMonitor's descriptor dump into the crash directory. The
 * thresholds and switches are public fields set by PerformanceMonitorConfigManager.applyFdConfig.
 */
package app.display

import com.jaltatia.commonfd.FDMonitor
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import metrics.FdStats
import java.io.File

object FdMonitorChecker {
    //region General
    var enabled = false
    var fdCountDifWarningLine = 128
    var fdCountMaxWarningLine = 1000
    var dumpEnabled = false
    var recordFromList = ArrayList<String>()
    private val crashDir = BaseApplication.instance.filesDir.toString() + File.separator + "crash"
    //endregion

    fun checkFdCount(recordFrom: String) {
        // Only callers whose recordFrom tag appears in the configured strategy list are checked.
        if (enabled && recordFrom in recordFromList) {
            val fdLimit = FDMonitor.getFdLimit()
            val fdCount = FDMonitor.countFds()
            // It warns above the max line or when the headroom drops below the difference line;
            // for example, limit 1024 and count 950 leave 74 < 128, so it warns.
            if (fdCount > fdCountMaxWarningLine || fdLimit - fdCount < fdCountDifWarningLine) {
                TPLog.d("TPAPM.FD", "FD count warning, fdLimit: $fdLimit, fdCount: $fdCount")
                FdStats.reportFdUsage(fdLimit, fdCount)
                dumpFdInfo()
            }
        }
    }

    private fun dumpFdInfo() {
        if (dumpEnabled) {
            val fdInfo = FDMonitor.getFdInfo()
            // An empty dump creates no file.
            if (fdInfo.isNotEmpty()) {
                val fileName = "fdInfo-${System.currentTimeMillis()}.fdInfo"
                val logPath = crashDir + File.separator + fileName
                val logFile = File(logPath)
                logFile.parentFile?.apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
                logFile.outputStream().use {
                    it.write(fdInfo.toByteArray())
                }
            }
        }
    }
}
