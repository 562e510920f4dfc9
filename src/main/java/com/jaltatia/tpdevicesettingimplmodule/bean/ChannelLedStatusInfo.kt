/*
 * Holds whether a channel's LED is enabled, with the channel name, defaulting to disabled.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ChannelLedStatusInfo(
    var enable: Boolean = false,
    var channelName: String = ""
)
