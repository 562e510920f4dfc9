/*
 * Callbacks for a probe run: a start notice, then either a failure code or the devices found.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

interface DeviceProbeListener {
    fun onStart()
    fun onFailed(errorCode: Int)
    fun onDevicesFound(list: ArrayList<DeviceBeanFromOnvif>)
}
