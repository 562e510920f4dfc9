package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * One entry of a record (or alarm) plan: the record type, the day of the week (0 is Sunday) and
 * start and end in minutes since midnight (0 to 1440).
 */
data class RecordPlanBean(
    val recordType: Int,
    val dayIndex: Int,
    val startTime: Int,
    val endTime: Int
)
