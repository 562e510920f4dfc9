package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "do" to Method; buttonCallInfo defaults to null when omitted.
 */
data class ButtonCallDo(@c_2("button_call") val buttonCallInfo:ButtonCallInfoBean?=null):Method("do")
