package com.jaltatia.tpdevicesettingimplmodule.bean

//磁盘拔出报警状态信息
data class HardDiskDisconnectStatus(
    val hardDiskID: Int,
    val detectTime: Long
)
