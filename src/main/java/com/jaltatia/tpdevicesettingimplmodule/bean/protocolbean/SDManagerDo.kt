package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * SD卡格式化请求结构
 */
data class SDManagerDo(
    @c_2("sd_manage")
    val sdManage: SDManager? = null
) : Method("do")
