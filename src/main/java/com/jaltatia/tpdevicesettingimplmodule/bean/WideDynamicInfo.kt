package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * enable宽动态是否开启， gain宽动态值
 */
data class WideDynamicInfo(var enable: Boolean = false, var gain: Int = 0)
