/*
 * A storage status code, an abnormal-card flag and a disk name, all required.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class DevStorageInfoForMsg(
    val status: Int,
    val isSDCardAbnormal: Boolean,
    val diskName: String
)
