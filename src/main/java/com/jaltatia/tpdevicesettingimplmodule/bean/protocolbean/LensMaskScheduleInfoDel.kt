/*
 * Delete request sending a string-to-string map under the JSON key lens_mask; passes "delete" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleInfoDel(@SerializedName("lens_mask") val lensMaskScheduleInfoDel: Map<String, String>? = null) : Method("delete")
