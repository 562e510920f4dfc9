/*
 * Reports a failed QR code fetch by logging it and passing -1 with the throwable's text to the
 * handler.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog

internal class QrCodeFailureCallback(private val callback: ResponseHandler<String>) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        TPLog.d("devicelist_manager", "getQRCodeByDeviceId_failed")
        callback.onResponse(-1, "", it.toString())
    }
}
