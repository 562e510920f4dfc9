/*
 * Bridges a DevCallback to a StatusListener: each response reports only its error code through
 * onFinish, and loading events pass straight through.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

class ForwardingFinishCallback(private val listener: StatusListener) :
    DevCallback {
    override fun onResponse(resp: DevResponse) {
        listener.onFinish(resp.error)
    }

    override fun onLoading() {
        listener.onLoading()
    }
}
