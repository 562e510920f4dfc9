/*
 * Holds a highlight count, which is zero when built without a value.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightCountResponse(val count: Int = 0)
