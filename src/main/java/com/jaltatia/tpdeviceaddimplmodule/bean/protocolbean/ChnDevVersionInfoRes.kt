package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Response listing version info per channel device; fwList defaults to null.
 */
data class ChnDevVersionInfoRes(@field:c_2("fw_list") val fwList: ArrayList<ChnDevVersionInfoBean>? = null)
