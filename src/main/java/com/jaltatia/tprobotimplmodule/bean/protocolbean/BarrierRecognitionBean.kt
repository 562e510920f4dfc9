/*
 * Single-field Gson payload; enabled is a string, not a boolean.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import androidx.annotation.Keep

@Keep
data class BarrierRecognitionBean(
        var enabled:String?  = null
)
