/*
 * Holds a list of cloud storage events paired with a timestamp string.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

data class GetHighlightResponse(
    val nextTimestamp: String,
    val eventList: ArrayList<CloudStorageEvent>
)
