/*
 * Wraps one required, non-null integer badge value.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class SetBadgeReq(
    val badge: Int
)
