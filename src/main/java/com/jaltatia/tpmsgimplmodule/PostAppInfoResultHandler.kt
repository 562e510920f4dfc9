/*
 * Result handler for an app-info upload. It logs success when the code is 0, and in every case
 * forwards the code with empty data and the network layer's error message for that code.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.log.TPLog
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 处理上报 App 信息的结果
 */
private class PostAppInfoResultHandler(private val callback: ResponseHandler<String?>) :
    (kotlin.Pair<kotlin.Int, kotlin.String>) -> kotlin.Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            TPLog.d(MessageManagerProxyImp.className, "Post App Info Success")
        }
        callback.onResponse(
            it.first,
            "", TPNetworkContext.getErrorMessage(it.first))
    }
}
