/*
 * Gson-mapped holder of string ids under JSON key ids, empty list by default.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ChmDelDev(
        @SerializedName("ids")
        val ids: ArrayList<String> = ArrayList()
)
