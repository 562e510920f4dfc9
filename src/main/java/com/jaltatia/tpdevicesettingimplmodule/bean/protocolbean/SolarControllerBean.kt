/*
 * Holds a list of strings under the get_dev_info_list key for a solar controller request; it is
 * null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SolarControllerBean(
    @SerializedName("get_dev_info_list")
    val getDevInfoList: ArrayList<String>? = null

)
