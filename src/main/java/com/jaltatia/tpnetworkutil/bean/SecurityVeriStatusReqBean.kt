/*
 * Pairs verifyType with a non-null terminalUUID; data class equality compares both values.
 */
package com.jaltatia.tpnetworkutil.bean

data class SecurityVeriStatusReqBean(val verifyType: Int, val terminalUUID: String)
