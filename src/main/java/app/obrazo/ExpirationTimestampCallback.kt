/*
 * Adapts the expiration-timestamp reply: on code 0 TPGson parses it and the result feeds both
 * DalraNiaManager and the ResponseHandler; any other code gives the handler 0L and that code's
 * error message.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetExpirationTimestampResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

class ExpirationTimestampCallback(private val callback: ResponseHandler<Long>) : ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val getExpirationTimestampResponse = TPGson.fromJson<GetExpirationTimestampResponse>(it.second, GetExpirationTimestampResponse::class.java)
            if (getExpirationTimestampResponse != null) {
                val expirationTimestamp = getExpirationTimestampResponse.expirationTimestamp
                // The device and channel IDs are stored in DalraNiaManager before the callback
                // runs, so they are already set when it fires.
                DalraNiaManager.setTagName(getExpirationTimestampResponse.expirationDeviceId)
                DalraNiaManager.setPageIndex(getExpirationTimestampResponse.expirationChannelId)
                // Code 0 and an empty message mark success; the Long is the expirationTimestamp
                // from the reply, unconverted.
                callback.onResponse(0, expirationTimestamp, "")
            }
        } else {
            callback.onResponse(it.first, 0L, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
