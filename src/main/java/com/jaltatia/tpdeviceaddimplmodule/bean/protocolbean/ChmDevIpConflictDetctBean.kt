/*
 * Maps the chm_dev_ip_conflict_detect JSON key to the device-list payload of a conflict-detect
 * request.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmDevIpConflictDetctBean(
    @SerializedName("chm_dev_ip_conflict_detect")
    val devIpConflictDetctBean: ChmDevIpConflictDetctListBean
)
