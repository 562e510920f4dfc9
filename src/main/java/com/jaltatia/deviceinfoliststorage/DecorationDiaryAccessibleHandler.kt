/*
 * Decodes the cloud reply's JSON body and hands the reply code, an accessible flag and that code's
 * error message to the callback.
 */
package com.jaltatia.deviceinfoliststorage

import android.text.TextUtils
import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.protocolbean.DecorationDiaryServiceAccessibleBean

internal class DecorationDiaryAccessibleHandler(val handler: ResponseHandler<Boolean>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(t: Pair<Int, String>) {
        val bean: DecorationDiaryServiceAccessibleBean? =
            TPGson.fromJson(t.second, DecorationDiaryServiceAccessibleBean::class.java)
        // The flag is true only when accessible is exactly "true"; a null bean or any other text
        // gives false.
        handler.onResponse(
            t.first, TextUtils.equals(
                "true", bean?.accessible
            ), TPNetworkContext.getErrorMessage(t.first)
        )
    }
}
