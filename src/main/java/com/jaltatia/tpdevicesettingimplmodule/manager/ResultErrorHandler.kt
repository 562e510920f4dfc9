package com.jaltatia.tpdevicesettingimplmodule.manager

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * Adapts a (code, message) pair to the response callback. It adds the error text that the network
 * context derives from the code.
 */
class ResultErrorHandler(private val callback: ResponseHandler<String>) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
}
