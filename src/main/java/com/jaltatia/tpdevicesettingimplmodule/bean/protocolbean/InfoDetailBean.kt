/*
 * Holds two nullable Int values read from md_reg_num and pkgd_reg_num; both default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class InfoDetailBean(
    @SerializedName("md_reg_num")
    val mdRegNum: Int? = null,
    @SerializedName("pkgd_reg_num")
    val pkgdRegNum: Int? = null
)
