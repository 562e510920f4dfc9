package com.jaltatia.tpdiscover.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A video of the Discover video list. An empty one (no title) stands for a row still loading.
 * localThumbUps is the count shown, with this user's own thumb-up (isThumbUp) added; isFavor marks
 * a favourite. productUrl is the shop page of the product the video shows; recordIndex is the
 * video's place in the list it was opened from.
 */
@Parcelize
data class VideoListItem(
    val id: Int = 0,
    val title: String = "",
    val videoUrl: String = "",
    val thumbnail: String = "",
    val productUrl: String = "",
    val views: Int = 0,
    var thumbUps: Int = 0,
    val comments: Int = 0,
    val videoTimeStamp: Long = 0,
    val isHorizontal: Boolean = true,
    var isFavor: Boolean = false,
    var isThumbUp: Boolean = false,
    var localThumbUps: Int = 0,
    var recordIndex: Int = 0
) : Parcelable
