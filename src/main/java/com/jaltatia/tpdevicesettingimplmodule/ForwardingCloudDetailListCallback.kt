/*
 * Adapts a ResultListener to ResponseHandler for cloud audio detail lists, passing each request
 * start and each response's result code, list and error text through unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean

class ForwardingCloudDetailListCallback(private val listener: ResultListener<List<AudioCloudDetailBean>>) :
    ResponseHandler<List<AudioCloudDetailBean>> {
    /**
     * The result is not filtered here, so the listener also gets the list on nonzero codes.
     */
    override fun onResponse(
        result: Int,
        res: List<AudioCloudDetailBean>,
        error: String
    ) {
        listener.onResult(result, res, error)
    }

    override fun onRequest() {
        listener.onRequest()
    }
}
