/*
 * Forwards a DevCallback to a StatusListener: loading passes straight through, and each response
 * reports only its error code, dropping its data.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseFinishForwarder(private val listener: StatusListener) : DevCallback {
    override fun onResponse(resp: DevResponse) {
        listener.onFinish(resp.error)
    }

    override fun onLoading() {
        listener.onLoading()
    }
}
