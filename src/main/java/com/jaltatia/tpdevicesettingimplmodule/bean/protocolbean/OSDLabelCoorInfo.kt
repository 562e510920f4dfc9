/*
 * Holds the coordinates and on/off flag of an OSD label, read through Gson.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class OSDLabelCoorInfo(@SerializedName("x_coor") val xCoor: Int? = null, @SerializedName("y_coor") val yCoor: Int? = null, val enabled: String?) {
    /**
     * Returns true only when enabled is exactly "on"; null or any other text gives false.
     */
    fun getEnable() = TextUtils.equals(enabled, "on")
}
