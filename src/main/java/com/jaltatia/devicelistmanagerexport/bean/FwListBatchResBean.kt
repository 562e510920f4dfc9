/*
 * Holds an optional ArrayList of FwListBatchInfoBean, each tying a device id to firmware.
 */
package com.jaltatia.devicelistmanagerexport.bean

import java.util.ArrayList

data class FwListBatchResBean(
    val deviceList: ArrayList<FwListBatchInfoBean>? = null
)
