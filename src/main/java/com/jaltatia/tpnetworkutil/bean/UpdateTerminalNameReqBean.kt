/*
 * Pairs terminalUUID with terminalName, both required non-null Strings, in one immutable value.
 */
package com.jaltatia.tpnetworkutil.bean

data class UpdateTerminalNameReqBean(
    val terminalUUID: String,
    val terminalName:String
)
