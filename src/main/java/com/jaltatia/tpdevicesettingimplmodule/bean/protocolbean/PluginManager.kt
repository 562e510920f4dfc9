package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each list entry maps a key to PluginInfo; the list defaults to null, so handle null as well as
 * empty.
 */
data class PluginManager(@c_2("plugins")val plugins:ArrayList<Map<String,PluginInfo>>? = null)
