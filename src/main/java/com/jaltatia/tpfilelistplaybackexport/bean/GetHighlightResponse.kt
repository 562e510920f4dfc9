/*
 * Holds an optional nextTimestamp string and an optional CloudStorageEvent list, both null by
 * default.
 */
package com.jaltatia.tpfilelistplaybackexport.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

data class GetHighlightResponse(
    val nextTimestamp: String? = null,
    val eventList: ArrayList<CloudStorageEvent>? = null
)
