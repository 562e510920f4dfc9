/*
 * Wraps a single nullable status string, serialized under the key status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetApStatus(
    @SerializedName("status")
    val status: String? = null
)
