/*
 * Holds a list of call history records with a nextTimestamp value.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class VideoCallHistoryListBean(
    val nextTimestamp: String? = null,   //记录时间戳
    val eventList: ArrayList<VideoCallHistoryBean>? = null,
)
