package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * \brief          设置设备密码，结果在主线程回调
 * \param          [channel: Int, deviceId: String, username: String, password: String,cloud: Boolean, listener: FinishListener]
 */
suspend fun DevReqSetPwd(channel: Int, deviceId: String, username: String, password: String,
                         cloud: Boolean, listener: FinishListener) {

    val devLoginResponse = TPDeviceInfoStorageContext.setPwd(
        deviceId,
        channel,
        username, password,
        "",
        0, cloud
    )

    // The response is handed over unchanged on the main thread, whether or not the change
    // succeeded.
    withContext(Dispatchers.Main) {
        listener.onFinish(devLoginResponse)
    }
}
