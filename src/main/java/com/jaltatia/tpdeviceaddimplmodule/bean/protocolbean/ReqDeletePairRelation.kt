/*
 * Holds a single nullable pairId string that defaults to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ReqDeletePairRelation(
    val pairId: String? = null
)
