/*
 * Pairs a nullable page type with a nullable shop URL.
 */
package com.jaltatia.tplibcomm.bean

data class FlowCardShopConfig(
    val pageType: String?,
    val shopUrl: String?,
)
