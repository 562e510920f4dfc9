/*
 * Wraps one integer count, with no default, so every instance must supply it.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetEventCountOfDateResponse(
    val count: Int
)
