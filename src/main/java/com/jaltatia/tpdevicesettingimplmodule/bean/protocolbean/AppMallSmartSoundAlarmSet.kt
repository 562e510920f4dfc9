package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Annotation names differ from the properties: loiteringDetection carries HoveringDet and
 * faceDetection carries FaceCapture. Every entry defaults to null, so any may be absent.
 */
data class AppMallSmartSoundAlarmSet(
    @c_2(value = "HoveringDet")
    val loiteringDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "GatheringDetection")
    val gatheringDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "FastMovingDet")
    val fastmovingDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "ParkingDet")
    val parkingDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "VehicleDetection")
    val vehicleDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "FaceCapture")
    val faceDetection: AppMallSoundAlarmInfo? = null,
    @c_2(value = "AudioAbnormalDet")
    val audioAbnormalDet: AppMallSoundAlarmInfo? = null
)
