package com.jaltatia.tpdiscover.entity

/** One filter tag of a ProductTagItem; isSelected is the user's pick. */
data class ProductChildTag(
    val tagId: Int = 0,
    val tagName: String = "",
    var isSelected: Boolean = false
)
