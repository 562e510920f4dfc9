/*
 * Wraps one nullable uPhone string, null when not passed in.
 */
package com.jaltatia.tplibcomm.bean

data class RequestResetBean(
    val uPhone: String? = null
)
