/*
 * Gson payload with one integer read from the error_type key, null when absent.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BaseStationWorkErrorState(@SerializedName("error_type")var errorType: Int? = null)
