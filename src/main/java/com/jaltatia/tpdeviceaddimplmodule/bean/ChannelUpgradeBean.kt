/*
 * Tracks one channel's upgrade state, starting at STATUS_INVALID with an empty version and fail
 * reason.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import device4.DeviceChannel

class ChannelUpgradeBean(
    var channelForDeviceAdd: DeviceChannel,
    var status: UpgradeStatus = UpgradeStatus.STATUS_INVALID,
    var version: String = "",
    var failReason: String = ""
)
