/*
 * Carries six nullable identity strings, which LTEBaseInfo.transTo reads.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class InfoBase(
    val imei: String?,
    val imsi: String?,
    val product: String?,
    val vender: String?,
    val version: String?,
    val iccid : String?
)
