/*
 * Passed to CloudServiceBinding.probeCameras; onStart marks the start, and onProbeResult gives the
 * DevResponse and a CameraDisplayProbeDeviceBean list.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean

interface ProbeCallback {
    fun onStart()
    fun onProbeResult(result: DevResponse, list: ArrayList<CameraDisplayProbeDeviceBean>)
}
