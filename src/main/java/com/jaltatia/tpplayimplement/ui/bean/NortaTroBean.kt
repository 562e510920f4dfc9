/*
 * Gson-mapped tag record with channel, name and position; helpers map the one-based channel id to
 * a zero-based index split between device and external channels, scale coordinates, and decode the
 * name.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8

data class NortaTroBean(
    @SerializedName("tag_id")
    val tagId: Int? = null,
    val name: String? = null,
    @SerializedName("chn_id")
    val chnId: Int? = null,
    @SerializedName("linkage_support")
    val linkageSupport: String? = null,
    @SerializedName("panorama_id")
    val panoramaId: Int? = null,
    val x: Int? = null,
    val y: Int? = null,
    @SerializedName("parent_id")
    val parentId: Int? = null
) {
    /**
     * @return first: channeIndex; second: isExternalChn,
     */
    fun getChannelInfo(devChnCount: Int): Pair<Int, Boolean>? {
        if (devChnCount > 0) {
            chnId?.let {
                // Ids above devChnCount are external: with 4 device channels, chnId 6 gives (1,
                // true) and chnId 3 gives (2, false).
                val isExternalChn = it > devChnCount
                return Pair(
                    (if (isExternalChn) it - devChnCount else it) - 1,
                    isExternalChn
                )
            }
        }
        // Null when the channel count is not positive or chnId is missing.
        return null
    }

    /**
     * Divides by 10000, so 5000 gives 0.5; a missing value gives 0.
     */
    fun getNormalizedX(): Float = (x ?: 0).toFloat() / 10000

    fun getNormalizedY(): Float = (y ?: 0).toFloat() / 10000

    fun getTagName(): String = name?.decodeToUTF8() ?: ""
}
