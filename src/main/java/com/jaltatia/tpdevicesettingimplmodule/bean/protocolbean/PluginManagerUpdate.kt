package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same shape as PluginManager, holding PluginUpdateInfo maps; defaults to null rather than an
 * empty list.
 */
data class PluginManagerUpdate(@c_2("get_plugins_update_info")val getPluginsUpdateInfo:ArrayList<Map<String, PluginUpdateInfo>>? = null)
