/*
 * Hands a device response and its WAN status bean to the callback in a single call;
 * WanStatusFetchTask runs it on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.WanStatusBean

class WanStatusDeliverTask(
        private val callback: WanStatusCallback,
        private val devResponse: DevResponse,
        private val wanStatusBean: WanStatusBean
) {
    fun run() {
        callback.onWanStatus(devResponse, wanStatusBean)
    }
}
