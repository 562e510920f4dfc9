/*
 * Pairs an optional visitor id with an optional error code, and both default to null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class WatchedResult(
    val visitorId: String? = null,
    val errorCode: Int? = null
)
