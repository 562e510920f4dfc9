/*
 * Asynchronous startup task that initializes TPLog with the log storage path, passing whether the
 * APK is a debug build.
 */
package app.startup2

import app.common.StoragePaths
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils

class TpLogInitTask : StartupTask("task_init_tplog", true) {
    override fun execute(name: String) {
        TPLog.init(StoragePaths.LOG, TPAppsUtils.isApkInDebug(application))
    }
}
