/*
 * Both fields default to null, so callers must handle a missing next date or event list.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

import java.util.ArrayList

data class GetTimeMiniatureResponse(
    val nextDate: String? = null,
    val eventList: ArrayList<CloudStorageEvent>? = null
)
