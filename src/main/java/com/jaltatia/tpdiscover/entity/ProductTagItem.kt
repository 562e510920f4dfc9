package com.jaltatia.tpdiscover.entity

/** A filter class of a product list (e.g. resolution) with its tags; the first tag means all. */
data class ProductTagItem(
    val tagClassId: Int = 0,
    val tagClassName: String = "",
    val childTags: List<ProductChildTag> = ArrayList()
)
