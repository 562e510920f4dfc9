/*
 * Order tracking values that all default to null; two flags are Booleans and the rest are strings.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderEventTrackingInfo(
    val purchasePageVersion: String? = null,
    val containsAiTrigger: String? = null,
    val containsServicePageCardTrigger: Boolean? = null,
    val containsHalfYearPackage: Boolean? = null,
    val devSubType: String? = null,
    val userBehaviorCoupon: String? = null,
)
