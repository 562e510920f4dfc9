/*
 * Holds one email string as an immutable value with generated equality.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudEmailBean(
    val email: String
)
