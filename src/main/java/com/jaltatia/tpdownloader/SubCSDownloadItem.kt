package com.jaltatia.tpdownloader

/**
 *  二级列表数据
 */
data class SubCSDownloadItem(
    val downloadItems: ArrayList<CSDownloadItem>? = null
)
