/*
 * Gson-bound item of nullable strings; only groupSecName uses a renamed key, group_sec_name, and
 * the rest match by name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GroupFaceInfoItem(
    val path: String? = null,
    val name: String? = null,
    val age: String? = null,
    val gender: String? = null,
    val comment: String? = null,
    @SerializedName("group_sec_name")
    val groupSecName: String? = null,
)
