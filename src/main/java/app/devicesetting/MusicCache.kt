/*
 * Holds shared in-memory music state in a single instance: the current track and its index, plus
 * String-keyed maps of music lists, sheet lists, capabilities and single-track info. Sheet
 * contents are additionally grouped by an Int key. Callers read and write these public mutable
 * collections directly, since nothing here loads or evicts entries.
 */
package app.devicesetting

import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tplibcomm.bean.SingleMusicInfo

class MusicCache private constructor() {

    var currentMusic: SingleMusicInfo? = null
    var currentIndex: Int = 0
    val musicLists = mutableMapOf<String, ArrayList<MusicBean>>()
    val sheetLists = mutableMapOf<String, ArrayList<MusicSheetBean>>()
    val capabilities = mutableMapOf<String, MusicCapabilityBean>()
    val singleMusicInfos = mutableMapOf<String, SingleMusicInfo>()
    val sheetMusics = mutableMapOf<String, MutableMap<Int, ArrayList<SheetMusicBean>>>()

    companion object : BaseSingletonCompanion<MusicCache>() {

        // The private constructor makes this override the only place outside the class that builds
        // an instance.
        override fun constructInstance(): MusicCache {
            return MusicCache()
        }
    }
}
