package com.jaltatia.media.common

/**
 * 时空属性
 */

data class TimeSpaceAttr(val objectId: Int = 0,
                         val trackX: Int = 0,
                         val trackY: Int = 0,
                         val algoID: Int = 0)
