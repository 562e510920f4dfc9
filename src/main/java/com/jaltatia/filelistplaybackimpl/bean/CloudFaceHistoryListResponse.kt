/*
 * Fields are nullable, default null, and map to JSON keys identical to their names.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class CloudFaceHistoryListResponse(
    val nextTimestamp: String? = null,
    val similarWatchedVisitor: CloudVisitorSimilarWatchedBean? = null,
    val historyList: ArrayList<HistoryRespBean>? = null
)
