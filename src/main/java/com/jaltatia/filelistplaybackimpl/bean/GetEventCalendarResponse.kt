/*
 * Wraps a mutable ArrayList of date strings, with no default value.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class GetEventCalendarResponse(
    val dateList: ArrayList<String>
)
