package com.jaltatia.devmanager.ui.bean

import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.google.gson.annotations.SerializedName as c_2

/**
 * Reuses NetworkSpeakerInfoBean from devicelistmanagerexport rather than a bean in this package.
 */
class ReqSetNetworkSpeakerNameWrapper(
    @c_2("chm_set_device_info")
    val setDeviceInfo: NetworkSpeakerInfoBean? = null
)
