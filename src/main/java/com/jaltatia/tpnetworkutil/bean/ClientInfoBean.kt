/*
 * Client description whose fields all default to empty strings; netType is the only var, so it can
 * be changed after construction.
 */
package com.jaltatia.tpnetworkutil.bean

data class ClientInfoBean(
    val appType: String = "",
    val terminalId: String = "",
    val ospf: String = "",
    val appVersion: String = "",
    var netType: String = "",
    val locale: String = "",
    val model: String = ""
)
