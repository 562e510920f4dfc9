/*
 * Turns a downloader callback into a robot map result: on status 5 it reads the downloaded file at
 * currentPath and passes the bytes to RobotManagerImpl.parseMapData, which reports to the wrapped
 * callback, and on status 6 it forwards the downloader's error code.
 */
package app.robot.manager

import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.log.TPLog
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import java.io.IOException

class DownloadMapCallback(private val callback: RobotMapDownloadCallback) : DownloadCallback {
    override fun onCallback(status: Int, errorCode: Int, size: Long, currentPath: String) {
        TPLog.d(RobotManagerImpl.logTag, "downloadReqRobotMap onCallback status: $status")
        // 5: download finished, 6: download failed
        when (status) {
            5 -> {
                try {
                    TPLog.d(RobotManagerImpl.logTag, "downloadReqRobotMap onCallback currentPath: $currentPath")
                    val array = TPFileUtils.readByteArrayFromFile(currentPath)
                    RobotManagerImpl.parseMapData(array, false, callback)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // A read failure is reported as -1 with no map data, so the wrapped callback
                    // still finishes instead of waiting.
                    callback.onFinish(-1, null, null)
                }
            }
            // Any other status is only logged here and produces no call on the wrapped callback.
            6 -> callback.onFinish(errorCode, null, null)
        }
    }
}
