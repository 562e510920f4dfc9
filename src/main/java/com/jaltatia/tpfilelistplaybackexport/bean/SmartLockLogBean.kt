/*
 * Holds one log record as twelve nullable fields, each defaulting to null, so any subset may be
 * supplied; it adds no logic beyond generated data-class members.
 */
package com.jaltatia.tpfilelistplaybackexport.bean

data class SmartLockLogBean(
    val secretKeyId: String? = null,
    val logContent: String? = null,
    val templateId: Int? = null,
    val logTypeId: Int? = null,
    val rightTime: Boolean? = null,
    val duration: Int? = null,
    val logCreateTime: Long? = null,
    val baseUrl: String? = null,
    val fileSize: String? = null,
    val snapshotUrl: String? = null,
    val logId: String? = null,
    val verifyType: Int? = null
)
