/*
 * Pairs an event count with a total duration; neither has a default.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class EventStatisticsOfDate(
        val count:Int,          //总数
        val totalDuration:Int   //时长
)
