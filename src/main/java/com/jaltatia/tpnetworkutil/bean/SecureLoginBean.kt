/*
 * Immutable data class of ten login fields, all nullable (even the Boolean refreshTokenNeeded), so
 * any of them may be left absent.
 */
package com.jaltatia.tpnetworkutil.bean

data class SecureLoginBean constructor(
    val cloudUserName: String?,
    val cloudPassword: String?,
    val appType: String?,
    val type: String?,
    val terminalUUID: String?,
    val oldTerminalUUID: String?,
    val terminalBindCode: String?,
    val token: String?,
    val terminalName: String?,
    val refreshTokenNeeded: Boolean?)
