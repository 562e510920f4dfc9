/*
 * Parcelable record of one track's ids, timing, cycle mode, state and editable name.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SingleMusicInfo(
    val sheetId: Int,
    val musicId: Int,
    val time: Int,
    val progress: Int,
    val cycleMode: String,
    val state: String,
    var name: String
) :
    Parcelable
