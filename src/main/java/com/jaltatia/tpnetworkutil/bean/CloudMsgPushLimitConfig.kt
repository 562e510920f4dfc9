/*
 * Three optional integers, strategy, duration and count, each defaulting to null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudMsgPushLimitConfig(
    val strategy: Int? = null,
    val duration: Int? = null,
    val count: Int? = null
)
