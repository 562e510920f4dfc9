/*
 * Wraps one required Int status; it has no default value.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class CloudGetAccountStatusResponseBean(
    val status: Int
)
