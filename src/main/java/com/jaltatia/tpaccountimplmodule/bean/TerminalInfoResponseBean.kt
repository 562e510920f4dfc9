/*
 * Describes one bound terminal; every field is required and non-null, with timestamps held as
 * Long.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class TerminalInfoResponseBean(
    val terminalUUID: String,
    val terminalName: String,
    val appType: String,
    val model: String,
    val bindTimestamp: Long,
    val lastLoginTimestamp: Long,
    val lastLoginIp: String
)
