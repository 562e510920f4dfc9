package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Carries only errorCode, which is a non-null Int.
 */
data class ButtonCallResponse(@c_2("error_code") val errorCode:Int)
