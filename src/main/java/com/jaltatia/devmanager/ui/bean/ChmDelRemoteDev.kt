/*
 * Same shape as ChmDelDev: string ids under key ids, empty list by default.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ChmDelRemoteDev(
        @SerializedName("ids")
        val ids: ArrayList<String> = ArrayList()
)
