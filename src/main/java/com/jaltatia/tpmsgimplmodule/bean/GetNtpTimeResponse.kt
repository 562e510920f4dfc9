/*
 * Wraps an optional NTP time value, which defaults to null when absent.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetNtpTimeResponse(
    val ntpTime: Long? = null
)
