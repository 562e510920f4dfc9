/*
 * Request body that nests a GetTourStatus inside TourStatusWrapper under the tour field, with
 * method defaulting to "do"; GetTourStatus carries a list of ids and a nullable channel.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetPTZTourStatus(val tour: TourStatusWrapper, val method: String = "do") {
    /**
     * SerializedName writes this property under the key get_tour_status rather than its Kotlin
     * name.
     */
    data class TourStatusWrapper(@SerializedName("get_tour_status") val getTourStatus: GetTourStatus)

    data class GetTourStatus(val id: MutableList<String>, val channel: String?)
}
