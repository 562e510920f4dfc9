/*
 * Holds a single class id, which is optional and defaults to null when omitted.
 */
package com.jaltatia.tpdiscover.bean

data class ProductSecondaryListRequest(
    val classId: Int? = null
)
