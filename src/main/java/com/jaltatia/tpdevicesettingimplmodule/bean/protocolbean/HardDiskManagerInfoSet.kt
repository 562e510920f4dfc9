/*
 * Carries a HardDiskManagerQuotaSpaceInfo under "harddisk_manage" with Method given "set", the
 * same shape HardDiskManagerInfo holds.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class  HardDiskManagerInfoSet(
    @SerializedName("harddisk_manage")
    val hardDiskManage: HardDiskManagerQuotaSpaceInfo? = null
): Method("set")
