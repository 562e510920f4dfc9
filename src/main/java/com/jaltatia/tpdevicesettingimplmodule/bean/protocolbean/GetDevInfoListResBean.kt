/*
 * Gson reads the "dev_info_list" array into an ArrayList of DevInfoBean, or null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class GetDevInfoListResBean(
    @SerializedName("dev_info_list")
    val devInfoList:ArrayList<DevInfoBean>?=null)
