package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

import java.util.ArrayList

/**
 * Every field defaults to null, so an unset flag or count reads as null, not false or zero.
 */
data class CloudGetAlarmConfigResp(
    @c_2("isEnabled")
    val isEnabled: Boolean? = null,
    @c_2("isWatchedVisitorSet")
    val isWatchedVisitorSet: Boolean? = null,
    @c_2("watchedVisitorNumber")
    val watchedVisitorNum: Int? = null,
    @c_2("isStrangeAlarmEnabled")
    val isStrangeAlarmEnabled: Boolean? = null,
    @c_2("strangerAlarmPushPlanNum")
    val strangerPushPlanNum: Boolean? = null,
    @c_2("isVisitRemindSet")
    val isVisitRemindSet: Boolean? = null,
    @c_2("visitRemindSetPushPlanNum")
    val visitRemindNum: Int? = null,
    @c_2("remindList")
    val remindList: ArrayList<RemindVisitor>? = null
) {
    /**
     * followedId carries the "watchedVisitorId" key; both fields may be null.
     */
    data class RemindVisitor(
        @c_2("watchedVisitorId")
        val followedId: String? = null,
        @c_2("comment")
        val comment: String? = null
    )
}
