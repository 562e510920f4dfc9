/*
 * Response wrapper whose nullable result lists the set-IP outcome of each device.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevListSetIpResBean(
    val result:ArrayList<ChmDevListSetIpListBean>?
)
