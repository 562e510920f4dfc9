/*
 * Pairs a DeviceChannel with a selection flag; equality compares both fields.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import device4.DeviceChannel

data class ChannelForDeviceAddBean(
    var channelForDeviceAdd: DeviceChannel,
    var selectedStatus: Boolean
)
