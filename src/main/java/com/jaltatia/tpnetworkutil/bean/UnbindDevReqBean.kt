/*
 * Holds deviceId and cloudUserName, both non-null, as one immutable value.
 */
package com.jaltatia.tpnetworkutil.bean

data class UnbindDevReqBean(
    val deviceId: String,
    val cloudUserName: String
)
