/*
 * Converts a call-record response into a CallRecordBean with numeric fields.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean

data class CallRecordRespBean(
    val timestamp: String? = null,
    var resources: ArrayList<String>? = null,
    val cloudStorageStatus: Int? = null,
    val snapshotUrl: String? = null,
    val callStatus: String? = null
) {
    fun toCallRecordBean(): CallRecordBean {
        // Maps the status string to a code: NOT_ANSWERED becomes 1, ANSWERED 2, REFUSED 3, and
        // anything else, including null, 0.
        val statusType: Int = when (callStatus) {
            "NOT_ANSWERED" -> 1
            "ANSWERED" -> 2
            "REFUSED" -> 3
            else -> 0
        }
        // A null timestamp becomes 0, a non-numeric one makes toLong throw, and the cloud flag is
        // true only for status 1.
        return CallRecordBean(
            timestamp?.toLong() ?: 0L,
            snapshotUrl,
            cloudStorageStatus != null && cloudStorageStatus == 1,
            statusType
        )
    }

}
