/*
 * Converts a (code, JSON) pair into a list of FlowCardFlowData for a ResponseHandler. A non-zero
 * code returns early with an empty list and a looked-up error message. Code 0 parses the JSON as
 * FlowUsage and maps each entry.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.FlowUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicesetting.viewmodel.FlowCardFlowData

internal class FlowUsageResultHandler(
    private val callback: ResponseHandler<List<FlowCardFlowData>>,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first != 0) {
            callback.onResponse(
                result.first,
                emptyList(),
                TPNetworkContext.getErrorMessage(
                    result.first,
                    4
                )
            )
            return
        }
        val flowUsage = TPGson.fromJson(result.second, FlowUsage::class.java)
        // Each flow value is divided by 1024, so 2048 becomes 2.0. A missing month becomes empty
        // and a missing flow becomes 0.0, while a failed parse or absent flows give an empty list.
        val flows = if (flowUsage != null && flowUsage.flows != null) {
            flowUsage.flows?.map {
                FlowCardFlowData(
                    it.month.orEmpty(),
                    it.flow?.let { flow -> flow / 1024 } ?: 0.0,
                )
            } ?: emptyList()
        } else {
            emptyList()
        }
        // On success the raw JSON string is passed as the message argument.
        callback.onResponse(result.first, flows, result.second)
    }
}
