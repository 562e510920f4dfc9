/*
 * Holds a total count together with a list of simple device response entries.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class ValidDeviceListResponseBean(
    val total: Int,
    val deviceList: ArrayList<SimpleDeviceResponseBean>
)
