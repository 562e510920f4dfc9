/*
 * Handles the result pair of a cloud alarm config request. On code 0 it parses the v2 response,
 * stores the people visit config built from it, and reports success with an empty message. Any
 * other code goes to the handler with its error message from TPNetworkContext.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.RingPeopleVisitConfigBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingAlarmConfigResponseBeanV2
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

class RingVisitConfigHandler(private val callback: ResponseHandler<Unit>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(response: Pair<Int, String>) {
        if (response.first == 0) {
            TPGson.fromJson(response.second, RingAlarmConfigResponseBeanV2::class.java)
                .run {
                    // A null parse stores a default RingPeopleVisitConfigBean instead of keeping
                    // the previous config.
                    SettingManagerContext.setRingPeopleVisitConfig(
                        this?.toPeopleVisitConfigBean() ?: RingPeopleVisitConfigBean()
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
