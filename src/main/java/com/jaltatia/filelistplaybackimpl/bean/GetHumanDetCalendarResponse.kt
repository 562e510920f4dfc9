/*
 * Carries the list of date strings returned for a calendar query.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHumanDetCalendarResponse(
    val dateList: ArrayList<String>
)
