/*
 * Wraps a single non-null, mutable list of date strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetCollectionCalendarResponse(
    val dateList: ArrayList<String>
)
