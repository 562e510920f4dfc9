/*
 * Turns the error code and JSON body from CardInfoQrCoroutine into a callback carrying an iccId.
 */
package app.deviceadd

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.GetCardInfoByQRCode

class CardInfoResultHandler(
    private val callback: ((errorCode: Int, iccId: String) -> Unit)
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        val resp = TPGson.fromJson(it.second, GetCardInfoByQRCode::class.java)
        // A zero code with no iccId in the body is reported as -1 with an empty string. A non-zero
        // code passes through with an empty string.
        if (it.first == 0) {
            val iccId = resp?.iccId
            if (iccId != null) {
                callback.invoke(it.first, iccId)
            } else {
                callback.invoke(-1, "")
            }
        } else {
            callback.invoke(it.first, "")
        }
    }
}
