/*
 * Binds a device by barcode through DevAddContext.addDeviceByQr, passing the fixed string "admin",
 * the value 0, and the caller's scope, listener and callback.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import kotlinx.coroutines.CoroutineScope

suspend fun bindChannelDeviceCoroutine(
    coroutine: CoroutineScope,
    barcode: String,
    name: String,
    loadingListener: LoadingListener,
    callback: BindDevCallback
) {
    DevAddContext.addDeviceByQr(
        coroutine,
        barcode,
        "admin",
        name,
        0,
        loadingListener,
        callback
    )
}
