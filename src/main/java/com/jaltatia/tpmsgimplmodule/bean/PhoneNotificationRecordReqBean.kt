/*
 * Holds the bounds, limit, direction and filter for a record query; every field defaults to null.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class PhoneNotificationRecordReqBean(
        val startTimestamp: Long? = null,
        val endTimestamp: Long? = null,
        val limit: Int? = null,
        val direction: Int? = null,
        val filterAnd: FilterAndInfoBean? = null
)
