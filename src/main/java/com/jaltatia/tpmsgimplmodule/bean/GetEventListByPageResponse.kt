/*
 * Holds a list of CloudStorageEvent items plus nextTimestamp, which is text like the request's
 * timestamps.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import java.util.ArrayList

data class GetEventListByPageResponse(
    val nextTimestamp: String,
    val eventList: ArrayList<CloudStorageEvent>
)
