/*
 * Carries a single non-null cloudUserName string as an immutable value.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudLogoutReqBean(
    val cloudUserName: String
)
