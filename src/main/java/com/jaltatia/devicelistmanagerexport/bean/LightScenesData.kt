package com.jaltatia.devicelistmanagerexport.bean

/**
 * 灯具情景数据
 */
data class LightScenesData(val curLightMode: String, val lightModeList: List<LightSceneBean>)
