/*
 * Holds plugin counts that Gson reads as strings and turns them into integer totals in a
 * PluginNumBean.
 */
package com.jaltatia.tppluginmarketexport.bean.protocolBean

import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tppluginmarketexport.bean.PluginNumBean
import com.google.gson.annotations.SerializedName

data class PluginProfile(
    @field:SerializedName("pre_installed")
    val preInstalled: String?,
    @field:SerializedName("manual_installed")
    val manualInstalled: String?,
    @field:SerializedName("not_installed")
    val notInstall: String?,
    @field:SerializedName("can_update")
    val canUpdate: String?
) {
    // Installed count is the sum of pre-installed and manually installed plugins
    fun transTo(): PluginNumBean {
        // A null field counts as 0; e.g. pre_installed "3", manual_installed "2" and can_update
        // null give 5 installed and 0 updatable.
        return PluginNumBean(
            (preInstalled?.toIntSafe() ?: 0) + (manualInstalled?.toIntSafe() ?: 0),
            notInstall?.toIntSafe() ?: 0,
            canUpdate?.toIntSafe() ?: 0
        )
    }
}
