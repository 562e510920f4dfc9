/*
 * Adapts a ResultListener to ResponseHandler for ringtone adjustment lists, passing each request
 * start and each response's result code, list and error text through unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.ResultListener
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

class ForwardingRingtoneListCallback(private val listener: ResultListener<List<AudioRingtoneAdjustBean>>) :
    ResponseHandler<List<AudioRingtoneAdjustBean>> {
    /**
     * The result is not filtered here, so the listener also gets the list on nonzero codes.
     */
    override fun onResponse(
        result: Int,
        res: List<AudioRingtoneAdjustBean>,
        error: String
    ) {
        listener.onResult(result, res, error)
    }

    override fun onRequest() {
        listener.onRequest()
    }
}
