/*
 * Pairs a required verification code with an optional email or mobile; areaCode defaults to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudVeriCodeCheckBean(
    val email: String?,
    val mobile: String?,
    val veriCode: String,
    val areaCode: String? = null
)
