/*
 * Bundles a required OrderInfoBean with optional event tracking that defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderRequestBean(
    val order: OrderInfoBean,
    val eventTracking: OrderEventTrackingInfo? = null
)
