package com.jaltatia.tpdiscover.bean

/**
 * Holds a tag class id and a product class id, both optional and defaulting to null.
 */
data class ProductTagListRequest(
    val tagClassId: Int? = null,
    val productClassId: Int? = null
)
