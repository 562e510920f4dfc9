/*
 * Sends a password for a device's user and passes the returned error code to the finish listener
 * on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun _setPwdContinuation(deviceId: String, moduleCode: Int, userName: String, pwd: String, finishListener: FinishCallback) {
    val error = TPDeviceInfoStorageContext.reqModifyPassword(deviceId, moduleCode, userName, pwd)
    withContext(Dispatchers.Main) {
        finishListener.onFinish(error)
    }
}
