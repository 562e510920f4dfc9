/*
 * Groups the cloud username and password, appType and terminalUUID, all as required non-null
 * strings.
 */
package com.jaltatia.tpnetworkutil.bean

data class GetTerminalBindVeriCodeBean(
    val cloudUserName: String,
    val cloudPassword: String,
    val appType: String,
    val terminalUUID: String
)
