package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * One region of a smart detection type as the device sends and takes it. Every field is a
 * nullable string named after its snake_case JSON key (digital sensitivity a number, as in
 * SmartDet), so Gson leaves missing keys null and a null field is not sent.
 */
data class SmartDetRegionInfo(
    var id: String? = null,
    @SerializedName("pt1_x")
    var pt1X: String? = null,
    @SerializedName("pt1_y")
    var pt1Y: String? = null,
    @SerializedName("pt2_x")
    var pt2X: String? = null,
    @SerializedName("pt2_y")
    var pt2Y: String? = null,
    @SerializedName("pt3_x")
    var pt3X: String? = null,
    @SerializedName("pt3_y")
    var pt3Y: String? = null,
    @SerializedName("pt4_x")
    var pt4X: String? = null,
    @SerializedName("pt4_y")
    var pt4Y: String? = null,
    @SerializedName("position_pan")
    var positionPan: String? = null,
    @SerializedName("position_tilt")
    var positionTilt: String? = null,
    @SerializedName("position_zoom")
    var positionZoom: String? = null,
    var sensitivity: String? = null,
    var threshold: String? = null,
    var percentage: String? = null,
    @SerializedName("people_enabled")
    var peopleEnabled: String? = null,
    @SerializedName("vehicle_enabled")
    var vehicleEnabled: String? = null,
    @SerializedName("non_vehicle_enabled")
    var nonvehicleEnabled: String? = null,
    var channel: String? = null,
    @SerializedName("package_value")
    var packageValue: String? = null,
    @SerializedName("digital_sensitivity")
    var digitalSensitivity: Int? = null
)
