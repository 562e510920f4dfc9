/*
 * Turns a StatusListener into a DevCallback whose responses are reported solely by error code,
 * with response data dropped and loading forwarded.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ErrorCodeOnlyCallback(private val listener: StatusListener) : DevCallback {
    override fun onLoading() {
        listener.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        listener.onFinish(response.error)
    }
}
