/*
 * Both ids default to null, so an instance built with no arguments sets neither.
 */
package com.jaltatia.tpdiscover.bean

data class ProductClassRequest(
    val classLevel: Int? = null,
    val parentClassId: Int? = null
)
