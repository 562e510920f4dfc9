/*
 * Immutable request value grouping verifyType, terminalUUID and veriCode, compared field by field.
 */
package com.jaltatia.tpnetworkutil.bean

data class CheckSecurityVeriCodeReqBean(
    val verifyType: Int,
    val terminalUUID: String,
    val veriCode: String
)
