/*
 * One page of call records with a timestamp for the next request.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

/**
 * nextTimestamp is a String, and both fields may be null.
 */
data class CloudCallRecordListResponse(
    val nextTimestamp: String? = null,
    val eventList: ArrayList<CallRecordRespBean>? = null
)
