/*
 * Holds four required string fields; Kotlin rejects null for any of them at construction.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudResetPwdSendVeriCodeReqBean(val cloudUserName: String, val accountType: String,
                                            val appType: String, val terminalUUID: String)
