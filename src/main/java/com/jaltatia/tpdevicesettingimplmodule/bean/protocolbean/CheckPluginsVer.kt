/*
 * Holds the nullable owner and action_status integers of a plugin version check.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CheckPluginsVer(@SerializedName("owner") val owner: Int?, @SerializedName("action_status") val actionstatus: Int?)
