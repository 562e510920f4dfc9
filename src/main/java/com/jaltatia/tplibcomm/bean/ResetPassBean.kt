/*
 * Pairs nullable uPhone and uSecurityCode strings, both null when omitted.
 */
package com.jaltatia.tplibcomm.bean

data class ResetPassBean(
    val uPhone: String? = null,
    val uSecurityCode: String? = null
)
