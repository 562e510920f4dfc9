/*
 * Sends a QR code to a cloud service path and returns its error code and JSON body, which
 * CardInfoResultHandler reads; a null JSON body is sent as empty.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.ReqCardInfoByQRCode
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CardInfoQrCoroutine(
    private val qrCode: String
) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/flowCard/order", "getCardInfoByQRCode",
            TPGson.toJson(ReqCardInfoByQRCode(qrCode)) ?: "", "service.shoppingCloud",
        )
    }
}
