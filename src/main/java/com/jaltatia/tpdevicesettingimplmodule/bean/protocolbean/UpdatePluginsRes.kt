package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Reads wait_time through Gson; because every parameter has a default, the field keeps 0 when the
 * key is missing.
 */
data class UpdatePluginsRes(@SerializedName("wait_time")val waitTime:Int =0)
