package com.jaltatia.tpdiscover.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A product of the Discover shop, as the discovery service lists it (product lists, search,
 * favourites). A title row of a sub-class list is a Product with isTitle set and only the class's
 * id and name. isFavor marks a favourite picked in the favourites list's selection mode.
 */
@Parcelize
data class Product(
    val id: Int = 0,
    val productName: String = "",
    val productModel: String = "",
    val productUrl: String = "",
    val thumbnail: String = "",
    var subClassName: String = "",
    val isTitle: Boolean = false,
    var isFavor: Boolean = false
) : Parcelable
