/*
 * Response holder whose next sequence id and visitor list both default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import java.util.ArrayList

data class GetVisitorListOfComparisonResponse(
    val nextSequenceId: String? = null,
    val visitorList: ArrayList<ComparisonVisitorInfo>? = null,
)
