/*
 * Sends a password change for a device's user and hands the returned error code to the callback on
 * the main thread, wrapped in a response with empty data.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun _modifyPasswordContinuation(deviceId: String, moduleCode: Int, userName: String, oldPwd: String, newPwd: String, isCloudPassword: Boolean, responseCallback: LoadCallback) {
    // The cloud flag is passed as 1 for true and 0 for false.
    var error = TPDeviceInfoStorageContext.reqModifyPassword(deviceId, moduleCode, userName, oldPwd, newPwd, if (isCloudPassword) 1 else 0)
    withContext(Dispatchers.Main) {
        responseCallback.onResponse(DevResponse(error, ""))
    }
}
