/*
 * Immutable request value carrying only the cloudUserName string.
 */
package com.jaltatia.tpnetworkutil.bean

data class CheckRealNameStatusReqBean(
    val cloudUserName: String
)
