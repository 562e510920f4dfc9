/*
 * Builds a "do" request carrying a "button_call" object of ButtonCallInfoBean settings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ButtonCallDo(@SerializedName("button_call") val buttonCallInfo:ButtonCallInfoBean?=null):Method("do")
