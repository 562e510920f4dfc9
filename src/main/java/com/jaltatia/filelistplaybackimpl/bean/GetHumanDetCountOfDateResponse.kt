/*
 * Carries the single count returned for a per-date count query.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetCountOfDateResponse(
    val count: Int
)
