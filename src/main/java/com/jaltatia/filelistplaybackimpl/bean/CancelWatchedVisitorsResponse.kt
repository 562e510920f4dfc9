/*
 * Response listing the results of cancelling watched visitors.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CancelWatchedVisitorsResponse(
    val cancelResultList: ArrayList<WatchedResult>? = null
)
