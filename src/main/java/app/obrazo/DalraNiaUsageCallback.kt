/*
 * Adapts a cloud reply of result code and JSON body into a ResponseHandler call: code 0 yields a
 * DalraNiaUsage parsed with TPGson and an empty message.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DalraNiaUsageCallback(private val callback: ResponseHandler<DalraNiaUsage>) : ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val getExpirationTimestampResponse = TPGson.fromJson<DalraNiaUsage>(it.second, DalraNiaUsage::class.java)
            callback.onResponse(0, getExpirationTimestampResponse, "")
        } else {
            // Non-zero codes pass through unchanged with no object.
            callback.onResponse(it.first, null, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
