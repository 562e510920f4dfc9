/*
 * Gson maps the JSON key is_show_pad onto isShowPad, kept as a String.
 */
package com.jaltatia.tplinkageexportmodule.bean

import com.google.gson.annotations.SerializedName

data class SceneIsShowPadData(@SerializedName("is_show_pad") val isShowPad: String)
