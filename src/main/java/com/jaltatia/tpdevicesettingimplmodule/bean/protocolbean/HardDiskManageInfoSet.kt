/*
 * Carries a ReqSetHardDiskExtendStatusWrapper under the JSON key "harddisk_manage", built on
 * Method with "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HardDiskManageInfoSet(
    @SerializedName("harddisk_manage")
    val hardDiskManage: ReqSetHardDiskExtendStatusWrapper? = null
): Method("set")
