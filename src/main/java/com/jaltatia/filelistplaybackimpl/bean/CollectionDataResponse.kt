/*
 * Holds one count, defaulting to zero when no value is supplied.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CollectionDataResponse(
    val count: Int = 0
)
