/*
 * Describes one channel for the sharing screens: its name, owning DeviceForShare, numeric device
 * ID and NVR batch-share data.
 */
package com.jaltatia.tpshareexportmodule.bean

import com.jaltatia.tplibcomm.bean.ChannelForCover

/**
 * 全局分享时需要使用的通道信息
 */
interface ChannelForShare : ChannelForCover {
    fun getName(): String
    fun getRelatedDevice(): DeviceForShare
    fun getDeviceId(): Long
    fun getNvrBatchSharePermission(): Int
    fun isNvrBatchShareChild(): Boolean
}
