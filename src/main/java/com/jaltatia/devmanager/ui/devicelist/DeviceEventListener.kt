/*
 * For each device id event received, hands that single id to the device list manager's order
 * setter, with 0 as the second argument.
 */
package com.jaltatia.devmanager.ui.devicelist

import com.jaltatia.busevent.BusEvent
import device3.DeviceId
import devicelist.getDeviceListManager

class DeviceEventListener : BusEvent<DeviceId> {
    override fun onReceiveEvent(event: DeviceId) {
        getDeviceListManager().setDeviceOrderIds(arrayListOf(event.getDeviceId()), 0)
    }
}
