/*
 * Requires class id, page and limit; the screening list is optional and defaults to null.
 */
package com.jaltatia.tpdiscover.bean

data class ProductListParams(
    val classId: Int,
    val page: Int,
    val limit: Int,
    val screening: List<ScreenItem>? = null
)
