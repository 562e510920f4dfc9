/*
 * Reply that wraps the "cloud_status" object as a CheckPluginCloudStatus.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class OnGetCheckPluginVerStatus(@SerializedName("cloud_status") val cloudStatus: CheckPluginCloudStatus)
