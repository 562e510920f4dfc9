/*
 * Parses a pass-through result pair, whose first value is a status code and second a JSON body,
 * and hands the code, the response data and a message to an optional callback.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.CloudPassThroughResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.Pair

internal class CloudPassThroughResultParser(
    private val callback: ResponseHandler<String>?
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        val responseBean =
            TPGson.fromJson<CloudPassThroughResponse>(
                result.second,
                CloudPassThroughResponse::class.java
            )
        // A missing bean or missing response data gives an empty string, and the message is looked
        // up from the code, not taken from the body.
        callback?.onResponse(
            result.first,
            responseBean?.responseData?.toString() ?: "",
            TPNetworkContext.getErrorMessage(result.first)
        )
    }
}
