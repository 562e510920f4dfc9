/*
 * Get request sending a string-to-string map under the JSON key lens_mask; passes "get" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleInfoGet(@SerializedName("lens_mask") val lensMaskScheduleInfo: Map<String, String>? = null) : Method("get")
