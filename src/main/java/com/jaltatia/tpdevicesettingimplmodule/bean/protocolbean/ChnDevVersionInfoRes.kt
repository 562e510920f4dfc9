/*
 * Holds the firmware version list read from the "fw_list" key, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class ChnDevVersionInfoRes(
    @SerializedName("fw_list")
    val fwList: ArrayList<ChnDevVersionInfoBean>? = null
)
