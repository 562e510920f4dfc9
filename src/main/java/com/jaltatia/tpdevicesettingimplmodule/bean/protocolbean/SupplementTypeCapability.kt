/*
 * Data holder that Gson fills with the string list under the supplement_lamp_type key, or leaves
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SupplementTypeCapability (
    @SerializedName("supplement_lamp_type")
    var supportSupplementLamp: List<String>? = null
)
