/*
 * Carries a NetworkSpeakerInfoBean under the chm_set_device_info key, inside the chm field of
 * ReqSetNetworkSpeakerName.
 */
package com.jaltatia.devmanager.ui.bean

import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.google.gson.annotations.SerializedName

class ReqSetNetworkSpeakerNameWrapper(
    @SerializedName("chm_set_device_info")
    val setDeviceInfo: NetworkSpeakerInfoBean? = null
)
