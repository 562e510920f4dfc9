package com.jaltatia.tpdiscover.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An article of the Discover information list. previewMode 3 marks an article that opens with a
 * video; type is its information type. thumbUps and comments are the service's counts; localThumbUps is the count shown, with
 * this user's own thumb-up (isthumbUp) added. isFavor marks a favourite.
 */
@Parcelize
data class InformationItem(
    val id: Int = 0,
    val title: String = "",
    val informationUrl: String = "",
    val thumbnails: List<String> = ArrayList(),
    val views: Int = 0,
    var thumbUps: Int = 0,
    val comments: Int = 0,
    val previewMode: Int = 0,
    val type: String = "",
    var isFavor: Boolean = false,
    var isthumbUp: Boolean = false,
    var localThumbUps: Int = 0
) : Parcelable
