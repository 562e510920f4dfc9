/*
 * Wraps a required ManualCali under the manual_cali key.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ManualCaliBean(
    @SerializedName("manual_cali")
    val manualCali: ManualCali
)
