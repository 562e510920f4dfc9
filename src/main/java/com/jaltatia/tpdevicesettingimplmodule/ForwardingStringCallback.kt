/*
 * Adapts a string ResultListener to ResponseHandler<String>, so request starts and each response's
 * code, body and error text reach it unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import callbacks.ResponseHandler

class ForwardingStringCallback(private val listener: ResultListener<String>) : ResponseHandler<String> {
    override fun onResponse(result: Int, res: String, error: String) {
        listener.onResult(result, res, error)
    }

    override fun onRequest() {
        listener.onRequest()
    }
}
