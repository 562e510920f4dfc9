/*
 * Sends a system reset request to a device channel and reports the response's error code to a
 * StatusListener on the main thread.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqReset
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SystemSet
import app.device.callback.StatusListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DevResetTask(
    private val devId: String,
    private val channel: Int,
    private val listener: StatusListener
) {
    
    /**
     * sendRequest gets -1 second and the channel third, unlike the request classes that pass
     * channel then type.
     */
    suspend fun execute() {
        // 构建重置请求
        val systemSet = SystemSet("null")
        // SystemSet is built from the literal string "null", not a Kotlin null.
        val reqReset = ReqReset(systemSet)
        
        // 发送请求
        val response = TPDeviceInfoStorageContext.sendRequest(
            devId, -1, channel, reqReset, false
        )
        
        // 处理响应结果
        withContext(Dispatchers.Main) {
            // The listener receives response.error unchanged, so both success and failure codes
            // reach onFinish.
            ResetResultNotifier(listener, response).execute()
        }
    }
}
