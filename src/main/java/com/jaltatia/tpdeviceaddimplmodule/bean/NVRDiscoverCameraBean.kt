/*
 * Pairs a probed camera with whether it is currently selected.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean

data class NVRDiscoverCameraBean(
    val cameraDisplayProbeDeviceBean: CameraDisplayProbeDeviceBean,
    var selectedStatus: Boolean
)
