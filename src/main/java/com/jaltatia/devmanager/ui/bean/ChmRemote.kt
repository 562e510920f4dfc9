/*
 * Gson-mapped wrapper reading key chm_del_remote_dev into the nullable ChmDelRemoteDev field
 * chmDelDev.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ChmRemote(
        @SerializedName("chm_del_remote_dev")
        val chmDelDev: ChmDelRemoteDev?
)
