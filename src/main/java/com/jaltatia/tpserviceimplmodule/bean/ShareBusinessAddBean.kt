/*
 * Pairs a shared business device with a type code and optional hint text.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.BusinessShareDeviceBean

data class ShareBusinessAddBean(
    val type: Int, val businessShareBean: BusinessShareDeviceBean, val hintText: String = "")
