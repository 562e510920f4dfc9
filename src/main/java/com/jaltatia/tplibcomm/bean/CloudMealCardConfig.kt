/*
 * Carries one optional integer flag, left null when not given.
 */
package com.jaltatia.tplibcomm.bean

data class CloudMealCardConfig(
    val isCardTrigger: Int? = null, //是否刷卡触发录像
)
