/*
 * Pairs a probed camera with its mutable add status and a selection flag that starts unselected.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean

data class NVRAddCameraBean(
    val cameraDisplayProbeDeviceBean: CameraDisplayProbeDeviceBean,
    var addStatus: Int,
    var isSelected: Boolean = false
)
