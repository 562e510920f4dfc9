/*
 * Reads get_plugins_update_info as a list of string-keyed maps of update details.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PluginManagerUpdate(@SerializedName("get_plugins_update_info")val getPluginsUpdateInfo:ArrayList<Map<String, PluginUpdateInfo>>? = null)
