/*
 * Add request carrying one lens mask schedule under the JSON key lens_mask, null by default;
 * passes "add" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleInfoAdd(@SerializedName("lens_mask") val lensMaskScheduleInfoAdd: LensMaskSheduleInfoAddBean? = null) : Method("add")
