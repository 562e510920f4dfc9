/*
 * Gson model of a music library reply; transTo flattens its list of keyed maps into MusicBean
 * objects for callers.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.google.gson.annotations.SerializedName

data class MusicLibraryData(
    @SerializedName("error_code") val errorCode: Int,
    val count: MusicLibraryCount,
    @SerializedName("music_library") val musicLibrary: List<Map<String, MusicLibraryBean>>?
) {

    /**
     * Returns an empty list when music_library is absent; each map adds at most one MusicBean,
     * from its first key starting with music_.
     */
    fun transTo(): ArrayList<MusicBean> {
        return musicLibrary?.let {
            arrayListOf<MusicBean>().also { list ->
                for (map in it) {
                    for ((key, music) in map) {
                        if (key.startsWith("music_")) {
                            try {
                                // Parsed only to check the suffix is numeric; e.g. key music_3
                                // with music_id 7 yields MusicBean(7, decoded name).
                                Integer.parseInt(key.substring("music_".length))
                                list.add(
                                    MusicBean(
                                        Integer.parseInt(music.musicId), music.name.decodeToUTF8()
                                    )
                                )
                                break
                            } catch (ex: NumberFormatException) {
                                // A non-numeric suffix or music_id lands here, printing the trace
                                // and skipping that map.
                                ex.printStackTrace()
                                break
                            }
                        }
                    }
                }
            }
        } ?: arrayListOf()
    }
}
