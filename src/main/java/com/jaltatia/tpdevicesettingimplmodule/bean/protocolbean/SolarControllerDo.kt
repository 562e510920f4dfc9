/*
 * A do request that wraps a required SolarControllerBean under the solar_controller key and passes
 * "do" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SolarControllerDo(
    @SerializedName("solar_controller")
    val solarController:SolarControllerBean

): Method("do")
