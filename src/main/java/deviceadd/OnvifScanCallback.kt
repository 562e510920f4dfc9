/*
 * Listener for an ONVIF scan: a start signal, an error code, or the list of devices found.
 */
package deviceadd

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

interface OnvifScanCallback {
    fun onStart()
    fun onError(errorCode: Int)
    fun onDevicesFound(deviceList: ArrayList<DeviceBeanFromOnvif>)
}
