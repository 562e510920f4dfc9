/*
 * Parses a TPDS reply and, when a handler is set, records the device's shared flag on success and
 * reports the code, raw reply and matching message.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.TpdsResponseBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

class TpdsResponseHandler(
    private val responseHandler: ResponseHandler<String>?,
    private val manager: DeviceListManagerImpl,
    private val deviceId: String,
    private val enabled: Boolean,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        // With no handler the reply is ignored entirely, so neither map changes.
        responseHandler?.let { handler ->
            val tpdsResponseBean = TPGson.fromJson(result.second, TpdsResponseBean::class.java)
            // A null parse result counts as -1. With errorCode 0 the shared flag is stored and the
            // group name is reset to empty; any other code leaves both maps as they were.
            val code = tpdsResponseBean?.errorCode ?: -1
            if (code == 0) {
                manager.deviceSharedMap.put(deviceId, enabled)
                manager.groupNameMap.put(deviceId, "")
            }
            handler.onResponse(code, result.second, TPNetworkContext.getErrorMessage(code))
        }
    }
}
