/*
 * Response with the add limit and the per-visitor results; either may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AddVisitorListIntoComparisonResponse(
    val maxAddedNum: Int? = null,
    val addResultList: List<VisitorResultList>? = null
)
