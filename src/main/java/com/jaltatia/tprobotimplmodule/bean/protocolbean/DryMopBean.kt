/*
 * Holds one nullable integer that Gson reads and writes under the JSON key dry_mop_mode.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DryMopBean(
    @SerializedName("dry_mop_mode")
    var dryMopMode: Int? = null,
)
