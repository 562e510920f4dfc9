/*
 * Parses the diary-entry reply body and passes the reply code, the entry URL and that code's error
 * message to the callback.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryDiaryEntryBean

internal class DecorationDiaryEntryHandler(val handler: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        val bean: DecorationDiaryDiaryEntryBean? =
            TPGson.fromJson(t.second, DecorationDiaryDiaryEntryBean::class.java)
        // A null bean or URL becomes an empty string, so the callback never receives null here.
        handler.onResponse(
            t.first, bean?.url ?: "", TPNetworkContext.getErrorMessage(t.first)
        )
    }
}
