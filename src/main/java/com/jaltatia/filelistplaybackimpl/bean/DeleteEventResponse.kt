/*
 * Response listing the timestamps, kept as strings, whose event deletion failed.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteEventResponse(
    val failedTimestampList: ArrayList<String>
)
