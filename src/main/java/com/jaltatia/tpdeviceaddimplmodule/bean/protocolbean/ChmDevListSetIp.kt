/*
 * Request object that passes "do" to Method and carries a ChmDevListSetIpBean payload.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevListSetIp(
    val chm:ChmDevListSetIpBean
):Method("do")
