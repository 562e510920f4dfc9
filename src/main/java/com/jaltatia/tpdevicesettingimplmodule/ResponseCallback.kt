/*
 * Passes device-setting callback events on to a StatusListener, with loading notices forwarded
 * unchanged.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

class ResponseCallback(private val statusListener: StatusListener): DevCallback {
    override fun onLoading() {
        statusListener.onLoading()
    }

    /**
     * Only the response's error reaches the listener; anything else in the response is dropped.
     */
    override fun onResponse(response: DevResponse) {
        statusListener.onFinish(response.error)
    }
}
