/*
 * Plain data holder for a voice entry's name, link and duration strings.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

data class ShopVoiceDetailBean(
    val name: String = "",
    val link: String = "",
    val duration: String = ""
)
