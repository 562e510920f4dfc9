/*
 * Handles the result pair of a cloud alarm config request. On code 0 it parses the text into a
 * face comparison status, stores that in SettingManagerContext, and reports success with an empty
 * message. Any other code goes to the handler with the error message that TPNetworkContext looks
 * up for it.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class FaceComparisonStatusHandler(private val callback: ResponseHandler<Unit>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(response: Pair<Int, String>) {
        if (response.first == 0) {
            TPGson.fromJson(response.second, RingAlarmConfigResponseBean::class.java)
                .run {
                    // If the parse yields null, both flags become false. Otherwise isEnabled must
                    // be exactly the string "true", and activeComparisonType must be exactly 0.
                    SettingManagerContext.setFaceComparisonStatus(
                        FaceComparisonStatusBean(
                            this?.isEnabled == "true",
                            this?.activeComparisonType == 0
                        )
                    )
                }
            callback.onResponse(0, Unit, "")
        } else {
            callback.onResponse(
                response.first,
                Unit,
                TPNetworkContext.getErrorMessage(response.first)
            )
        }
    }
}
