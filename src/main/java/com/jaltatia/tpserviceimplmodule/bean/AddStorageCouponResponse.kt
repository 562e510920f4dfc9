/*
 * Result of adding a storage coupon; both fields are nullable.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class AddStorageCouponResponse(
        val couponProductName: String? = null,
        val amount: Int? = null,
)
