/*
 * Holds one mobile string as an immutable value with generated equality.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudMobileBean(
    val mobile: String
)
