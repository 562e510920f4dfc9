/*
 * Wraps a DevCallback so that a zero-error response first stores the given regions under
 * eventTypeId. Loading and every response are still passed on to the wrapped callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetRegionInfo

class RegionUpdateCallback(
    private val callback: DevCallback,
    private val regions: ArrayList<SmartDetRegionInfo>?,
    private val eventTypeId: Int
) : DevCallback {

    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            regions?.let { DeviceSettingHelper.setRegionList(it, eventTypeId) }
        }
        callback.onResponse(response)
    }
}
