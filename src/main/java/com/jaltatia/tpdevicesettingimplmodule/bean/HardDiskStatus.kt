package com.jaltatia.tpdevicesettingimplmodule.bean

//硬盘状态信息
data class HardDiskStatus(
    val hardDiskID: Int,
    val smartStatus: Boolean,
    val badTrackStatus: Boolean
)
