/*
 * Bundles display flags, sync mode, ratio and text for a collection entry; every property has a
 * default, so callers pass only the values that differ.
 */
package com.jaltatia.tplibcomm.bean

data class CollectionExtraContentBean(
    val isPetHighlight: Boolean = false,
    val isAesCover: Boolean = false,
    val isDualStitching: Boolean = false,
    val isFishEye: Boolean = false,
    val isOnly4To3Ratio: Boolean = false,
    val is9To16Ratio: Boolean = false,
    val eventAVSyncMode: Int = 1,
    val displayRatio: Float = 0.5625f,
    val collectionType: Int? = 0,
    val text: String? = null,
    val isSupportCorridor: Boolean = false,
)
