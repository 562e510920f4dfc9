/*
 * Reads the info_base JSON object and converts it into a DeviceLTEBaseInfoBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean

data class LTEBaseInfo(
    @SerializedName("info_base")
    val infoBase: InfoBase?
){
    /**
     * Turns every null into an empty string, so a missing infoBase yields five empty strings; imsi
     * is not passed on.
     */
    fun transTo(): DeviceLTEBaseInfoBean {
        val vender = infoBase?.vender ?: ""
        val product = infoBase?.product ?: ""
        val version = infoBase?.version ?: ""
        val imei = infoBase?.imei ?: ""
        val iccid = infoBase?.iccid ?:""
        return DeviceLTEBaseInfoBean(vender, product, version, imei, iccid)
    }
}
