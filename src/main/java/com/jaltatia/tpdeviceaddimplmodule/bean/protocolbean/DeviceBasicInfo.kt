/*
 * Wraps BasicInfoRes read from the "device_info" key, and stays null when that key is absent.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceBasicInfo(@field:SerializedName("device_info") val basicInfo: BasicInfoRes? = null)
