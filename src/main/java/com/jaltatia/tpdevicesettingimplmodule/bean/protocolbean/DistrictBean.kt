/*
 * District entry whose id and full name may both be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DistrictBean(
    val id: String? = null,
    val fullname: String? = null
)
