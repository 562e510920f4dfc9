/*
 * Parses the fetched-image-count reply body and passes the reply code, the count and that code's
 * error message to the callback.
 */
package com.jaltatia.deviceinfoliststorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryFetchedImgCountBean

internal class FetchedImgCountHandler(val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        val bean: DecorationDiaryFetchedImgCountBean? =
            TPGson.fromJson(t.second, DecorationDiaryFetchedImgCountBean::class.java)
        // When the bean is null the count falls back to 0, the same default the error handler
        // uses.
        handler.onResponse(
            t.first, bean?.count ?: 0, TPNetworkContext.getErrorMessage(t.first)
        )
    }
}
