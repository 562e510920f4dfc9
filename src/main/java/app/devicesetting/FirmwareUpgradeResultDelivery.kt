/*
 * Wraps a bare error code in a DevResponse with empty data and passes it to the callback straight
 * away.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

class FirmwareUpgradeResultDelivery(
        private val callback: DevCallback,
        private val errorCode: Int
) {
    fun run() {
        callback.onResponse(DevResponse(errorCode, ""))
    }
}
