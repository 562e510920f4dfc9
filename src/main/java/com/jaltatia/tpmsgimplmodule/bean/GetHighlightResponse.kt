/*
 * Pairs a required list of cloud storage events with a non-null next timestamp string.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

import java.util.ArrayList

data class GetHighlightResponse(
    val nextTimestamp: String,
    val eventList: ArrayList<CloudStorageEvent>
)
