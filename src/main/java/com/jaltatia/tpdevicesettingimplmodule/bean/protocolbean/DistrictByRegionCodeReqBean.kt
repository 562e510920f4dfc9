/*
 * Request body that carries a single optional region code string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DistrictByRegionCodeReqBean(
    val regionCode: String? = null
)
