/*
 * Adapts a DevCallback to a StatusListener, delivering only the error code of each response and
 * passing loading notices on unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse
import app.devicesetting.DevCallback
import app.device.callback.StatusListener

internal class ErrorCodeCallbackAdapterN0(private val callback: StatusListener): DevCallback {
    override fun onResponse(resp: DevResponse) = callback.onFinish(resp.error)
    override fun onLoading() = callback.onLoading()
}
