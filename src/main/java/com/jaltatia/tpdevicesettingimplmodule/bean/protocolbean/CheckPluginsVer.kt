package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * No defaults: both values must be passed, though null is accepted.
 */
data class CheckPluginsVer(@c_2("owner") val owner: Int?, @c_2("action_status") val actionstatus: Int?)
