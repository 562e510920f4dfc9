/*
 * Nests a ReqModifyTourWrapper under the JSON key modify_tour for Gson mapping.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class TourModifyWrapper(
    @SerializedName("modify_tour")
    val modifyTour: ReqModifyTourWrapper?
)
