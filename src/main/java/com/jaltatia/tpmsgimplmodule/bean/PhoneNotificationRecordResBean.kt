/*
 * Pairs a next timestamp, which defaults to 0, with a record list that starts empty.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class PhoneNotificationRecordResBean(
        val nextTimestamp: Long? = 0,
        val recordList: ArrayList<PhoneNotificationRecordBean> = ArrayList()
)
