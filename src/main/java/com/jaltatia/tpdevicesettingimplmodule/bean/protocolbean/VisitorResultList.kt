/*
 * Optional visitor id paired with an optional error code, both null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VisitorResultList(
    val visitorId: String? = null,
    val errorCode: Int? = null
)
