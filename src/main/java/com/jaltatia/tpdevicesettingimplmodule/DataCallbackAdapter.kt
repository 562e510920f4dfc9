/*
 * Adapts a DevCallback to a FinishListener, passing the response's error code and data straight
 * through and forwarding loading notices unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.devicesetting.DevCallback
import app.device.callback.FinishListener

internal class DataCallbackAdapter(private val callback: FinishListener): DevCallback {
    override fun onResponse(resp: DevResponse) = callback.onFinish(
        resp.error,
        resp.data
    )

    override fun onLoading() = callback.onLoading()
}
