/*
 * Holds a fetched detection configuration in which every field is optional.
 */
package com.jaltatia.tpnetworkutil.bean

import android.text.TextUtils

data class PackageDetConfigRespBean(
    val switchStatus: String? = null, //是否开启智能识别，"open"表示开启
    val sensitivity: String? = null,//识别的灵敏度
    val location: List<Float>? = null//识别区域
) {
    /**
     * True only for exactly "open"; null or any other value yields false.
     */
    fun isEnabled() : Boolean
    {
        return TextUtils.equals("open", switchStatus)
    }

}
