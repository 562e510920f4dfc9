/*
 * Holds the current OSD settings. The mode and the three built-in labels can be replaced, while
 * the label lists keep their references but their contents can change.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class DeviceVideoOSDInfo(
    var displayMode: Int = 0,
    var dateLabelInfo: VideoOSDLabelInfo = VideoOSDLabelInfo(),
    var weekLabelInfo: VideoOSDLabelInfo = VideoOSDLabelInfo(),
    var batteryLabelInfo: VideoOSDLabelInfo = VideoOSDLabelInfo(),
    val labelStrList: ArrayList<String> = ArrayList(),
    val customLabelInfoList: ArrayList<VideoOSDLabelInfo> = ArrayList(),
    val fontSize: Int = 0,
    val timeZoneEnabled: Boolean = false
)
