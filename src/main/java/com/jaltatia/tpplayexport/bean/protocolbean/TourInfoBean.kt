/*
 * Maps tour state: enabled as is, and tour_type as tourType, both nullable strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class TourInfoBean(
    val enabled: String?,
    @SerializedName("tour_type")
    val tourType: String?
)
