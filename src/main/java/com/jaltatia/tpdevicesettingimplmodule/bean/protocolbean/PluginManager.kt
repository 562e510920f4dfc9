/*
 * Holds a Gson-mapped list of string-keyed maps of plugin details.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PluginManager(@SerializedName("plugins")val plugins:ArrayList<Map<String,PluginInfo>>? = null)
