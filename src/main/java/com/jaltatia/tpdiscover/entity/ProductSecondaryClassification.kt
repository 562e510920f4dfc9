package com.jaltatia.tpdiscover.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A product sub-class opened as a product list. */
@Parcelize
data class ProductSecondaryClassification(
    val id: Int = 0,
    val name: String = "",
    val picture: String = ""
) : Parcelable
