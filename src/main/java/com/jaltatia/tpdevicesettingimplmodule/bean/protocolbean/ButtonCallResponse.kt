/*
 * Reads only the integer "error_code" from a button call reply.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ButtonCallResponse(@SerializedName("error_code") val errorCode:Int)
