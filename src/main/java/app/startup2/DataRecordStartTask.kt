package app.startup2

import android.os.Build
import app.common.StoragePaths
import com.jaltatia.ipc.bean.TPSourceInfo
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import java.io.File

/**
 * Starts the usage statistics once the user has agreed: events tracked before this were cached
 * and are sent now. Records are kept under the app's files in "DataRecord".
 */
class DataRecordStartTask : StartupTask("task_start_data_record", false) {
    override fun execute(name: String) {
        val app = application
        val metrics = app.resources.displayMetrics
        val sourceInfo = TPSourceInfo(
            TPAppsUtils.getAppName(app), TPAppsUtils.getAppVersionName(app),
            "android", Build.VERSION.RELEASE, Build.MODEL,
            "${metrics.widthPixels}*${metrics.heightPixels}", metrics.densityDpi.toString(),
            Build.SUPPORTED_ABIS.firstOrNull() ?: "", "", ""
        )
        DataRecordUtils.start(
            app, sourceInfo, BaseApplication.BASEINSTANCE.getAppDeviceId(),
            app.filesDir.path + File.separator + "DataRecord", StoragePaths.CRASH, 0,
            TPAppsUtils.isApkInDebug(app), "YOUR_DATA_RECORD_KEY", "YOUR_DATA_RECORD_SECRET", null
        )
    }
}
