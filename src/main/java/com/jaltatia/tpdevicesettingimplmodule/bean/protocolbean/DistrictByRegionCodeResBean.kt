/*
 * Response that carries an optional list of DistrictBean entries, which may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DistrictByRegionCodeResBean(
    val districtList: ArrayList<DistrictBean>? = null
)
