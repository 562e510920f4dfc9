/*
 * Lists added speakers read from added_list; among these response classes, only this one extends
 * Method with "do".
 */
package com.jaltatia.devmanager.ui.bean

import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.google.gson.annotations.SerializedName

data class RespGetNetworkSpeakerInfo(
    @field:SerializedName("added_list") val list: List<NetworkSpeakerInfoBean>? = null
) : Method("do")
