package com.jaltatia.tpdiscover.entity

/**
 * A product of the recommended page's popular list; isCarousel is 1 for those shown in the
 * carousel. An empty one stands for a row still loading.
 */
data class PopularProduct(
    val id: Int = 0,
    val slogan: String = "",
    val model: String = "",
    val productUrl: String = "",
    val picture: String = "",
    val isCarousel: Int = 0
)
