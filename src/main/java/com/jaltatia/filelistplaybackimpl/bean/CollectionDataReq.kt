/*
 * Start and end timestamps plus a required, non-null attribute-name list.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class CollectionDataReq(
    val startTimestamp: Long,
    val endTimestamp: Long,
    val attributeList: ArrayList<String>
)
