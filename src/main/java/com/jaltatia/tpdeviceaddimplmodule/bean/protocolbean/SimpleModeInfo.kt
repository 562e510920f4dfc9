/*
 * Holds three nullable string fields; Gson reads autoAdd from "auto_add" and the other two by
 * their property names.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SimpleModeInfo(@SerializedName("auto_add") val autoAdd: String? = null, val enable: String? = null, val notify: String? = null)
