/*
 * Holds one optional name string, which stays null unless a caller supplies it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class HardDiskManageInfoGetBean(
    val name: String? = null
)
