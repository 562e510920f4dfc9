/*
 * Pairs a string nextTimestamp with a mutable ArrayList of CloudStorageEvent items.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

import java.util.ArrayList

data class GetEventListByPageResponse(
    val nextTimestamp: String,
    val eventList: ArrayList<CloudStorageEvent>
)
