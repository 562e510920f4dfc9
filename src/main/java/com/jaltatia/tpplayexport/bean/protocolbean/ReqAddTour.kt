/*
 * Builds an add-tour request; with no arguments it serializes as method add, table tour and name
 * tour_1.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqAddTour(
    val tour: ReqAddTourData = ReqAddTourData(),
    val method: String = "add"
) {
    data class ReqAddTourData(
        val name: String = "tour_1",
        val table: String = "tour",
        val para: ReqPara = ReqPara("tour_name_1")
    )
}
