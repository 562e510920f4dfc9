/*
 * Holds a required, non-null ArrayList of device id strings.
 */
package com.jaltatia.devicelistmanagerexport.bean

import java.util.ArrayList

data class FwListBatchReqBean(
    val deviceIds: ArrayList<String>
)
