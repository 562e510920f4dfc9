/*
 * Passes only the result's integer code to the callback, with both strings empty; the device list
 * in the pair is never forwarded.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean

class AlarmConfigResultDispatcher(
    private val callback: ResponseHandler<String>,
    private val result: Pair<Int, List<DeviceListBean>>
) {

    fun dispatch() {
        callback.onResponse(result.first, "", "")
    }
}
