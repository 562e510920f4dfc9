/*
 * Carries a HardDiskManage under the JSON key "harddisk_manage", built on Method with "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HardDiskManagerDo (
    @SerializedName("harddisk_manage")
    val hardDiskManage: HardDiskManage? = null
): Method("do")
