/*
 * Gson-mapped wrapper whose JSON key chm_del_dev holds a nullable ChmDelDev.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class Chm(
        @SerializedName("chm_del_dev")
        val chmDelDev: ChmDelDev?
)
