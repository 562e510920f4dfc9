package com.jaltatia.tpdiscover.entity

/**
 * An article of the recommended page's popular list. An empty one (no title) stands for a row
 * still loading; its thumbnail list holds one empty address so the row can bind.
 */
data class PopularInformation(
    val id: Int = 0,
    val title: String = "",
    val informationUrl: String = "",
    val thumbnail: List<String> = listOf(""),
    val views: Int = 0,
    var thumbUps: Int = 0,
    val comments: Int = 0,
    val previewMode: Int = 0
)
