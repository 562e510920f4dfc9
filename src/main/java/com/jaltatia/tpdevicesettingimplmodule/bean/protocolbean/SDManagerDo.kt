package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * SD卡格式化请求结构
 */
data class SDManagerDo(
    @c_2("sd_manage")
    val sdManage: SDManager? = null
) : Method("do")
