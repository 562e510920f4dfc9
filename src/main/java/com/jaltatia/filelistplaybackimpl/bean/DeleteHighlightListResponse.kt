/*
 * Response body carrying the list of timestamp strings whose deletion failed.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class DeleteHighlightListResponse(
    val failedTimestampList: ArrayList<String>
)
