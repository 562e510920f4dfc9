/*
 * Request whose default body is method get with tour.table set to tour.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class ReqGetPTZTour(
    val tour: Table = Table(),
    val method: String = "get"
) {
    data class Table(
        val table: String = "tour"
    )
}
