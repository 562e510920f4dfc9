/*
 * Forwards device responses to a StatusListener as error codes, after first running DevCallback's
 * own default response handling; loading passes straight through.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.devicesetting.DevCallback
import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse

internal class ErrorCodeLoggingCallback(private val listener: StatusListener) : DevCallback {

    override fun onResponse(response: DevResponse) {
        // The interface's default onResponse runs first, so whatever it does happens before the
        // listener sees the result.
        super.onResponse(response)
        this.listener.onFinish(response.error)
    }

    override fun onLoading() {
        this.listener.onLoading()
    }

}
