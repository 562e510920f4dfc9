/*
 * Carries a HardDiskManage under "harddisk_manage" with Method given "get", the same payload type
 * as HardDiskManagerDo.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class  HardDiskManagerInfoGet(
    @SerializedName("harddisk_manage")
    val hardDiskManage: HardDiskManage? = null
): Method("get")
