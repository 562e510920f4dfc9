/*
 * Groups optional table and name strings with a required, non-null schedule bean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LensMaskSheduleInfoAddBean(
    val table: String? = null,
    var name:String? = null,
    var para: LensMaskScheduleInfoBean
)
