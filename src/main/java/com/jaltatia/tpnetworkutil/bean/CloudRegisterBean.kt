/*
 * Bundles registration input as seven required strings plus one boolean flag; no field is
 * nullable, so every value must be supplied.
 */
package com.jaltatia.tpnetworkutil.bean

/**
 * enableTerminalBind is the only field that is not a string.
 */
data class CloudRegisterBean(val cloudUserName: String,
                             val accountType: String,
                             val cloudPassword: String,
                             val veriCode: String,
                             val enableTerminalBind: Boolean,
                             val appType: String,
                             val terminalName: String,
                             val terminalUUID: String)
