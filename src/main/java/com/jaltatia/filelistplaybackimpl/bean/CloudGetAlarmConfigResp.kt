/*
 * Gson-mapped alarm settings for a device channel; every field is nullable with a null default, so
 * callers must handle keys missing from the JSON. Several properties use shorter names than their
 * JSON keys, e.g. strangerPushPlanNum reads strangerAlarmPushPlanNum.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CloudGetAlarmConfigResp(
    @SerializedName("isEnabled")
    val isEnabled: Boolean? = null,
    @SerializedName("isWatchedVisitorSet")
    val isWatchedVisitorSet: Boolean? = null,
    @SerializedName("watchedVisitorNumber")
    val watchedVisitorNum: Int? = null,
    @SerializedName("isStrangeAlarmEnabled")
    val isStrangeAlarmEnabled: Boolean? = null,
    @SerializedName("strangerAlarmPushPlanNum")
    val strangerPushPlanNum: Int? = null,
    @SerializedName("isVisitRemindSet")
    val isVisitRemindSet: Boolean? = null,
    @SerializedName("visitRemindSetPushPlanNum")
    val visitRemindNum: Int? = null,
    @SerializedName("remindList")
    val remindList: ArrayList<RemindVisitor>? = null
) {
    /**
     * One remindList entry; JSON key watchedVisitorId maps to followedId.
     */
    data class RemindVisitor(
        @SerializedName("watchedVisitorId")
        val followedId: String? = null,
        @SerializedName("comment")
        val comment: String? = null
    )
}
