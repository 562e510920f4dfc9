/*
 * Maps plugin operations to snake_case JSON keys for Gson. Every field is nullable and defaults to
 * null, so an instance can set any subset. Plugin-targeted operations take a PluginId, while the
 * two info queries take an IndexRange.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.google.gson.annotations.SerializedName

data class PluginConfig(
    @SerializedName("plugin_profile")
    val pluginProfile: PluginProfile? = null,
    @SerializedName("install_plugin")
    val installPlugin: PluginId? = null,
    @SerializedName("update_plugin")
    val updatePlugin: PluginId? = null,
    @SerializedName("uninstall_plugin")
    val uninstallPlugin: PluginId? = null,
    @SerializedName("view_plugin")
    val viewPlugin: PluginId? = null,
    @SerializedName("get_plugin_status")
    val getPluginStatus: PluginId? = null,
    val name: String? = null,
    @SerializedName("get_update_info")
    val getUpdateInfo: IndexRange? = null,
    @SerializedName("get_uninstalled_info")
    val getUninstalledInfo: IndexRange? = null,
    @SerializedName("get_market_plugin")
    val getMarketPlugin: String? = null,
    @SerializedName("get_storage_info")
    val getStorageInfo: String? = null
)
