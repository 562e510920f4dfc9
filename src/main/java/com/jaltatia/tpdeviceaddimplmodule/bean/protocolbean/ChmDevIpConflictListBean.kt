/*
 * One conflict entry with ip, uuid and a conflict flag, which default to empty strings and zero.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ChmDevIpConflictListBean(
    val conflict: Int = 0,
    val ip:String = "",
    val uuid:String = "",
    )
