/*
 * Groups optional product, device and channel identifiers; each defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CloudItemInfoBean (
    val productId: Int? = null,
    val deviceId: String? = null,
    val channelId: Int? = null
)
