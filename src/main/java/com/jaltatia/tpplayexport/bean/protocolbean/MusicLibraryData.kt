/*
 * Gson model of a music library reply whose entries arrive as a list of maps; transTo flattens
 * them into one list with UTF-8-decoded names.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8

data class MusicLibraryData(
    @SerializedName("error_code")
    val errorCode: Int,
    val count: MusicLibraryCount,
    @SerializedName("music_library")
    val musicLibrary: List<Map<String, MusicLibraryBean>>?
) {
    /**
     * Gives an empty list when music_library is absent; each map adds at most one bean.
     */
    fun transTo(): ArrayList<MusicLibraryBean> {
        return musicLibrary?.let { musicLibrary ->
            ArrayList<MusicLibraryBean>().apply {
                musicLibrary.forEach {
                    // Only the first "music_<number>" entry of each map is taken
                    for (map in it.entries) {
                        if (map.key.startsWith("music_")) {
                            try {
                                // Parsed only to test the suffix: music_3 passes, while music_x
                                // throws and adds nothing for that map.
                                map.key.substring(6).toInt()
                                add(map.value.run { MusicLibraryBean(this.musicId, this.name.decodeToUTF8())})
                                break
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                break
                            }
                        }
                    }
                }
            }
        } ?: ArrayList()
    }
}
