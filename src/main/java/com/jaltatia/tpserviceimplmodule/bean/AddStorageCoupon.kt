/*
 * Optional request fields for adding a storage coupon; each defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class AddStorageCoupon(
        val deviceId: String? = null,
        val channelId: Int? = null,
        val rule: String? = null,
        val isSupIntelligent: Boolean? = null,
)
