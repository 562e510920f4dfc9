/*
 * Carries an optional list of plugin ids, which Gson maps to the JSON key plugin_id_list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class UpdatePlugins(
        @SerializedName("plugin_id_list")
        val pluginIDList:ArrayList<String>? = null
)
