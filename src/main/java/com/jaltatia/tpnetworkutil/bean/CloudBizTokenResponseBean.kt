/*
 * Immutable value grouping bizToken, expireIn and url, with expireIn kept as a string.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudBizTokenResponseBean(
    val bizToken: String,
    val expireIn: String,
    val url: String
)
