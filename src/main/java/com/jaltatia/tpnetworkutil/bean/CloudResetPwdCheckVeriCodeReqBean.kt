/*
 * Pairs a required user name with a verification code string.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudResetPwdCheckVeriCodeReqBean(
        val cloudUserName: String,
        val veriCode: String
)
