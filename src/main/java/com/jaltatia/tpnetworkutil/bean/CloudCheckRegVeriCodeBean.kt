/*
 * Immutable value pairing cloudUserName with veriCode, compared field by field.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudCheckRegVeriCodeBean(
    val cloudUserName: String,
    val veriCode: String
)
