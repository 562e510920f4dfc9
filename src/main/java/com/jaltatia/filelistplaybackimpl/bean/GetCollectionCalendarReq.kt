/*
 * Bundles a calendar query: an optional device, channel and source list, plus required start-date,
 * end-date and time-zone strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetCollectionCalendarReq(val deviceId: String?,
                                    val channelId: Int?,
                                    val sourceList: ArrayList<Int>?,
                                    val startDate: String,
                                    val endDate: String,
                                    val timeZone: String
)
