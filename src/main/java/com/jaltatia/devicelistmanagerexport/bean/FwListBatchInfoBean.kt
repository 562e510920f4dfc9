/*
 * Pairs a device id with its list of FwBean entries; both nullable.
 */
package com.jaltatia.devicelistmanagerexport.bean

import java.util.ArrayList

data class FwListBatchInfoBean(
    val deviceId: String? = null,
    val fwList: ArrayList<FwBean>? = null
)
