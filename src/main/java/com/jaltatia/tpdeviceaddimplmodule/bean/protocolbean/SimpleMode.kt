/*
 * Wraps SimpleModeInfo under the JSON key "simple_mode"; the field defaults to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SimpleMode(@SerializedName("simple_mode") val simpleModeInfo: SimpleModeInfo? = null)
