/*
 * Request model that nests a ChmAllocateIpBean under chm and passes "do" to the Method
 * constructor.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevAllocateIp(
    val chm: ChmAllocateIpBean
) : Method("do")
