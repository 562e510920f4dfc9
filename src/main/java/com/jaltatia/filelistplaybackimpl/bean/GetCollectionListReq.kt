/*
 * Describes a list query by timestamp range, starting file id, limit and direction, with optional
 * string-keyed flags and a GetCollectionListFilter.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetCollectionListReq(val startTimestamp: Long,
                                val endTimestamp: Long,
                                val fileId: Long,
                                val limit: Int,
                                val direction: Int,
                                val functionMap: Map<String, Boolean>?,
                                val filterAnd: GetCollectionListFilter?
)
