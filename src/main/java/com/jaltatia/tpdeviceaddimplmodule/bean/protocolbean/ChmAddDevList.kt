/*
 * Gson model with ProbeDevsBean entries under "device_list", an empty ArrayList by default, plus
 * an optional "ipcactivation_ciphertext" string.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ChmAddDevList constructor(
    @SerializedName("device_list") val deviceList: ArrayList<ProbeDevsBean> = arrayListOf(),
    @SerializedName("ipcactivation_ciphertext") val ipcActivationCiphertext: String? = null,
)
