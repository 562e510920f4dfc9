/*
 * Holds two Int codes and a required, non-null terminalUUID in one immutable value.
 */
package com.jaltatia.tpnetworkutil.bean

data class SecurityVeriCodeReqBean constructor(
    val verifyType:Int,
    val terminalUUID:String,
    val messageType:Int
)
