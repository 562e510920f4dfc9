package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * SD卡格式化请求结构
 */
data class SDManagerDo(
    @SerializedName("sd_manage")
    val sdManage: SDManager? = null
) : Method("do")
