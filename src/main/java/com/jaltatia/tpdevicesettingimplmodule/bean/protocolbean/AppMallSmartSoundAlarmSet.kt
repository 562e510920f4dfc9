/*
 * Groups seven optional AppMallSoundAlarmInfo entries, one for each detection type, each tied to
 * its own JSON key through Gson's SerializedName, and all defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys: loiteringDetection uses HoveringDet and
 * faceDetection uses FaceCapture, so match entries by key, not by name.
 */
data class AppMallSmartSoundAlarmSet(
    @SerializedName(value = "HoveringDet")
    val loiteringDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "GatheringDetection")
    val gatheringDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "FastMovingDet")
    val fastmovingDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "ParkingDet")
    val parkingDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "VehicleDetection")
    val vehicleDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "FaceCapture")
    val faceDetection: AppMallSoundAlarmInfo? = null,
    @SerializedName(value = "AudioAbnormalDet")
    val audioAbnormalDet: AppMallSoundAlarmInfo? = null
)
