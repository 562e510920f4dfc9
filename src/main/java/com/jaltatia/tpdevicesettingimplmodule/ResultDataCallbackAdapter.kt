/*
 * Bridges a DevCallback to a FinishListener, handing over both the response's error code and its
 * data, and forwarding loading notices.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.devicesetting.DevCallback
import app.device.callback.FinishListener

internal class ResultDataCallbackAdapter(private val callback: FinishListener): DevCallback {
    override fun onResponse(resp: DevResponse) = callback.onFinish(resp.error, resp.data)
    override fun onLoading() = callback.onLoading()
}
