/*
 * Handles a QR code response: it parses the JSON body, accepts only a 16-character code, stores
 * that code for the device at index 0, and passes the code and response status to the handler.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.QRCode
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class QrCodeCallback(private val callback: ResponseHandler<String>, private val deviceCloudId: String): Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        val qrCodeInfo = TPGson.fromJson(it.second, QRCode::class.java)
        // A parse failure, a missing code or a wrong length is reported as -1 without touching
        // storage.
        if (qrCodeInfo == null || qrCodeInfo.qrCode == null || qrCodeInfo.qrCode?.length != 16) {
            callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
        } else {
            val setStorageError = TPDeviceInfoStorageContext.setQrCode(deviceCloudId, 0, qrCodeInfo.qrCode?:"")
            if (setStorageError < 0) {
                callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(setStorageError))
            } else {
                callback.onResponse(it.first, qrCodeInfo.qrCode ?: "", TPNetworkContext.getErrorMessage(it.first))
            }
        }
    }
}
