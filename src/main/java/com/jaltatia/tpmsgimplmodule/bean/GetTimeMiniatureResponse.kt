/*
 * Same shape as the highlight response, but both fields default to null, so callers must
 * null-check them.
 */
package com.jaltatia.tpmsgimplmodule.bean

import com.jaltatia.tplibcomm.bean.CloudStorageEvent

import java.util.ArrayList

data class GetTimeMiniatureResponse(
    val nextTimestamp: String? = null,
    val eventList: ArrayList<CloudStorageEvent>? = null
)
