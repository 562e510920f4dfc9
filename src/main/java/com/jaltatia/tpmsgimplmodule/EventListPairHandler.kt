/*
 * Turns a cloud result pair of error code and JSON body into a Boolean response telling whether
 * the returned page holds any events.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpmsgimplmodule.bean.GetEventListByPageResponse
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class EventListPairHandler(private val callback: ResponseHandler<Boolean>) :
    Function1<Pair<Int, String?>, Unit> {
    override fun invoke(it: Pair<Int, String?>) {
        // Only code 0 is parsed; any other code reports false with that code's message.
        if (it.first == 0) {
            val eventListResponse =
                TPGson.fromJson(it.second, GetEventListByPageResponse::class.java)
            if (eventListResponse != null) {
                // True means the parsed page lists at least one event; an empty list still reports
                // code 0, but with false.
                if (eventListResponse.eventList.isNotEmpty()) {
                    callback.onResponse(
                        it.first, true,
                        TPNetworkContext.getErrorMessage(it.first)
                    )
                } else {
                    callback.onResponse(
                        it.first, false,
                        TPNetworkContext.getErrorMessage(it.first)
                    )
                }
            } else {
                // A body that yields no response object still reports code 0, with false.
                callback.onResponse(it.first, false, TPNetworkContext.getErrorMessage(it.first))
            }
        } else {
            callback.onResponse(it.first, false, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
