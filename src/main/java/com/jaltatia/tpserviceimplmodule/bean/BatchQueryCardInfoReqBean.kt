/*
 * Carries the device id list for a batch card query.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class BatchQueryCardInfoReqBean (
    val deviceIdList: ArrayList<String>
)
