/*
 * Forwards device callback events to a StatusListener, reducing each response to its error code
 * and relaying loading state as is.
 */
package com.jaltatia.tpdevicesettingimplmodule

import app.device.callback.StatusListener
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse

class HardDiskExtendStatusCallback(val listener: StatusListener): DevCallback {
    override fun onResponse(resp: DevResponse) {
        listener.onFinish(resp.error)
    }

    override fun onLoading() {
        listener.onLoading()
    }
}
