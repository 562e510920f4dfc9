/*
 * Music-player commands for a device, each returning its result directly. Every function builds a
 * protocol request object and sends it through TPDeviceInfoStorageContext.sendDeviceRequest with
 * the device, channel and list IDs. It then reduces the response to its error code, sometimes
 * paired with data parsed by TPGson only when that code is 0. The only shared state is the
 * MusicCache singleton, which loadMusicLibrary alone uses. It reads the page size from the cached
 * capabilities and appends each page to the device's cached music list. That list must already
 * exist before the call.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicCapabilityData
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicLibraryData
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicSheetData
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicSheetId
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicToSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MusicVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PlayerStatusData
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqAddMusicSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqAddMusicToSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDelLibraryMusic
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDelMusicFormSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqDelMusicSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetMusicCapabilityOrStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetMusicLibrary
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetMusicSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetMusicVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetSheetMusic
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMusicPlayerPause
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMusicPlayerPlay
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMusicPlayerResume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMusicPlayerStop
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMusicPlayerSwitch
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetCycleMode
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetMusicSheet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetMusicVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqSetPlayerSeek
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SheetMusicData

import java.util.ArrayList

/*
 * 音乐播放器相关的设备请求方法。
 */
object MusicRequests {


/** 新建歌单；成功返回 (err, sheetId)，失败 sheetId=0 */
fun addMusicSheet(devID: String, channelID: Int, listID: Int, name: String): Pair<Int, Int> {
    // Every request here is built the same way, method and payload; only the payload
    // differs.
    val reqAddMusicSheet = ReqAddMusicSheet(musicPlayer = ReqAddMusicSheet.MusicPlayer(
            ReqAddMusicSheet.MusicPlayer.AddMusicSheet(name)
        ))
    // The response carries an error code and raw data, and the data is parsed only when the code
    // is 0.
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqAddMusicSheet)
    return if (devResponse.error == 0) {
        val musicSheetId = TPGson.fromJson(devResponse.data, MusicSheetId::class.java)
        // A success whose data has no sheet ID still yields (0, 0), so callers must check the ID
        // as well as the error.
        Pair(devResponse.error, musicSheetId?.sheetId?.toInt() ?: 0)
    } else {
        Pair(devResponse.error, 0)
    }
}

/** 批量向歌单添加音乐；返回 err */
fun addMusicToSheet(
    devID: String,
    channelID: Int,
    listID: Int,
    sheetID: Int,
    musicIds: ArrayList<Int>
): Int {
    // The sheet ID is sent as text while the music IDs stay an integer list; for example, sheet 7
    // with music [3, 5] sends "7" and [3, 5].
    val reqAddMusicToSheet = ReqAddMusicToSheet(musicPlayer = ReqAddMusicToSheet.MusicPlayer(MusicToSheet(musicIds, sheetID.toString())))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqAddMusicToSheet).error
}

/** 删除媒体库音乐；返回 err */
fun delLibraryMusic(devID: String, channelID: Int, listID: Int, musicIds: ArrayList<Int>): Int {
    // Music IDs are passed through as given, so an empty list is sent unchanged.
    val reqDelLibraryMusic = ReqDelLibraryMusic(musicPlayer = ReqDelLibraryMusic.MusicPlayer(
            ReqDelLibraryMusic.MusicPlayer.DelLibraryMusic(musicIds)
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqDelLibraryMusic).error
}

/** 从歌单删除音乐；返回 err */
fun delMusicFromSheet(
    devID: String,
    channelID: Int,
    listID: Int,
    sheetID: Int,
    musicIds: ArrayList<Int>
): Int {
    // Uses the same MusicToSheet payload as addMusicToSheet; only the wrapping request type makes
    // this a removal instead of an addition.
    val reqDelMusicFormSheet = ReqDelMusicFormSheet(musicPlayer = ReqDelMusicFormSheet.MusicPlayer(MusicToSheet(musicIds, sheetID.toString())))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqDelMusicFormSheet).error
}

/** 删除歌单；返回 err */
fun delMusicSheets(devID: String, channelID: Int, listID: Int, sheetIds: ArrayList<Int>): Int {
    // Takes a list of sheet IDs, so several sheets are removed by one request with one error code.
    val reqDelMusicSheet = ReqDelMusicSheet(musicPlayer = ReqDelMusicSheet.MusicPlayer(
            ReqDelMusicSheet.MusicPlayer.DelMusicSheet(sheetIds)
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqDelMusicSheet).error
}

/** 获取音乐音量；返回 (err, volume)，解析失败返回 (-1, 0) */
fun getMusicVolume(devID: String, channelID: Int, listID: Int, name: String): Pair<Int, Int> {
    val musicVolume = ReqGetMusicVolume(musicPlayer = ReqGetMusicVolume.MusicPlayer(name))
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, musicVolume)
    // A device error is returned as-is, with volume 0.
    return if (devResponse.error != 0) {
        Pair(devResponse.error, 0)
    } else {
        val volumeResp = TPGson.fromJson(devResponse.data, MusicVolume::class.java)
            ?: return Pair(-1, 0)
        val musicPlayer = volumeResp.musicPlayer
        // The volume is nested under musicPlayer.playerVolume and is converted with toInt.
        Pair(devResponse.error, musicPlayer.playerVolume.volume.toInt())
    }
}

/** 设置循环模式；返回 err */
fun setCycleMode(devID: String, channelID: Int, listID: Int, cycleMode: String): Int {
    // The cycle mode string is forwarded unchanged inside the player config.
    val cycleModeReq = ReqSetCycleMode(musicPlayer = ReqSetCycleMode.MusicPlayer(
            ReqSetCycleMode.MusicPlayer.PlayerConfig(cycleMode)
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, cycleModeReq).error
}

/** 播放器暂停；返回 err */
fun pausePlayer(devID: String, channelID: Int, listID: Int): Int {
    // Pause, resume, stop and the sheet-list query send the text "null" as their payload value,
    // not a Kotlin null.
    return TPDeviceInfoStorageContext.sendDeviceRequest(
        devID,
        channelID,
        listID,
        ReqMusicPlayerPause(musicPlayer = ReqMusicPlayerPause.MusicPlayer("null"))
    ).error
}

/** 播放器继续；返回 err */
fun resumePlayer(devID: String, channelID: Int, listID: Int): Int {
    return TPDeviceInfoStorageContext.sendDeviceRequest(
        devID,
        channelID,
        listID,
        ReqMusicPlayerResume(musicPlayer = ReqMusicPlayerResume.MusicPlayer("null"))
    ).error
}

/** 设置播放进度；返回 err */
fun setPlayerSeek(devID: String, channelID: Int, listID: Int, position: Int): Int {
    // The seek position is sent as text; for example, 90 becomes "90".
    val reqSetPlayerSeek = ReqSetPlayerSeek(musicPlayer = ReqSetPlayerSeek.MusicPlayer(
            ReqSetPlayerSeek.MusicPlayer.PlayerSeek(position.toString())
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqSetPlayerSeek).error
}

/** 播放指定歌单/音乐；返回 err */
fun playMusic(devID: String, channelID: Int, listID: Int, sheetId: Int, musicId: Int): Int {
    // PlayerPlay takes the music ID before the sheet ID, the reverse of this function's
    // parameters; for example, sheet 2 and music 9 build PlayerPlay("9", "2").
    val reqMusicPlayerPlay = ReqMusicPlayerPlay(musicPlayer = ReqMusicPlayerPlay.MusicPlayer(
            ReqMusicPlayerPlay.MusicPlayer.PlayerPlay(musicId.toString(), sheetId.toString())
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqMusicPlayerPlay).error
}

/** 停止播放器；返回 err */
fun stopPlayer(devID: String, channelID: Int, listID: Int): Int {
    return TPDeviceInfoStorageContext.sendDeviceRequest(
        devID,
        channelID,
        listID,
        ReqMusicPlayerStop(musicPlayer = ReqMusicPlayerStop.MusicPlayer("null"))
    ).error
}

/** 切换播放器；返回 err */
fun switchPlayer(devID: String, channelID: Int, listID: Int, switch: Int): Int {
    // The switch value is sent as text as well, so 1 becomes "1".
    return TPDeviceInfoStorageContext.sendDeviceRequest(
        devID,
        channelID,
        listID,
        ReqMusicPlayerSwitch(musicPlayer = ReqMusicPlayerSwitch.MusicPlayer(
                ReqMusicPlayerSwitch.MusicPlayer.PlayerSwitch(switch.toString())
            ))
    ).error
}

/** 获取音乐能力；返回 (err, data)，失败时返回空默认 data */
fun getMusicCapability(devID: String, channelID: Int, listID: Int): Pair<Int, MusicCapabilityData> {
    // Capability and player status share ReqGetMusicCapabilityOrStatus, and the selector string is
    // the only difference between the two queries.
    val musicPlayer =
        ReqGetMusicCapabilityOrStatus(
            musicPlayer = ReqGetMusicCapabilityOrStatus.MusicPlayer("capability"))
    // Only this call and getPlayerStatus pass the extra true argument to sendDeviceRequest.
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, musicPlayer, true)
    return if (devResponse.error == 0) {
        Pair(
            devResponse.error,
            TPGson.fromJson(devResponse.data, MusicCapabilityData::class.java)
        )
    } else {
        // On failure, a placeholder holding 0 and six empty strings keeps the data non-null, so
        // only the error code tells it apart from real capability data.
        Pair(
            devResponse.error,
            MusicCapabilityData(
                0,
                MusicCapabilityData.MusicPlayer(
                    MusicCapabilityData.MusicPlayer.Capability(
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                    )
                )
            )
        )
    }
}

/** 递归分页拉取音乐库，结果追加到缓存列表；返回 err */
fun loadMusicLibrary(devID: String, channelID: Int, listID: Int, start: Int): Int {
    // 每页数量取设备能力中的 pageNumber，缺省为 50
    val pageSize = (MusicCache.getInstance().capabilities[devID]?.pageNumber?.toInt()) ?: 50
    // The end index is start + pageSize - 1; for example, start 0 with page size 50 requests "0"
    // to "49".
    val reqGetMusicLibrary = ReqGetMusicLibrary(musicPlayer = ReqGetMusicLibrary.MusicPlayer(
            ReqGetMusicLibrary.MusicPlayer.GetMusicLibrary(
                start.toString(),
                (start + pageSize - 1).toString()
            )
        ))
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqGetMusicLibrary)
    return if (devResponse.error == 0) {
        val musicLibraryData = TPGson.fromJson(devResponse.data, MusicLibraryData::class.java)
        // A page is appended only if MusicCache already holds a list for this device. The list is
        // never cleared here, so starting again from 0 adds the returned entries a second time.
        if (musicLibraryData != null) {
            (MusicCache.getInstance().musicLists[devID])?.addAll(musicLibraryData.transTo())
        }
        // A full page means more may follow. With page size 50 and start 0, a count of 50 makes
        // the next call start at 50, while a count of 20 ends the recursion. Each page adds one
        // level of recursion, and the code returned is the last page's error, with earlier pages
        // already in the cache.
        if (musicLibraryData != null && musicLibraryData.count.music >= pageSize) {
            val nextStart = musicLibraryData.count.music + start
            loadMusicLibrary(devID, channelID, listID, nextStart)
        } else {
            devResponse.error
        }
    } else {
        devResponse.error
    }
}

/** 获取播放器状态；返回 (err, data?) */
fun getPlayerStatus(
    devID: String,
    channelID: Int,
    listID: Int
): Pair<Int, PlayerStatusData?> {
    val musicPlayer =
        ReqGetMusicCapabilityOrStatus(
            musicPlayer = ReqGetMusicCapabilityOrStatus.MusicPlayer("player_status"))
    // Same query as getMusicCapability with the "player_status" selector, but it returns null
    // instead of a placeholder on failure.
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, musicPlayer, true)
    return if (devResponse.error == 0) {
        Pair(
            devResponse.error,
            TPGson.fromJson(devResponse.data, PlayerStatusData::class.java)
        )
    } else {
        Pair(devResponse.error, null)
    }
}

/** 获取歌单列表；返回 (err, sheets) */
fun getMusicSheets(
    devID: String,
    channelID: Int,
    listID: Int
): Pair<Int, ArrayList<MusicSheetBean>> {
    val musicSheet =
        ReqGetMusicSheet(musicPlayer = ReqGetMusicSheet.MusicPlayer("null"))
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, musicSheet)
    return if (devResponse.error == 0) {
        // A device error and unparseable data both give an empty list. An empty list alone
        // therefore does not show whether the call failed, so the error must be checked first.
        Pair(
            devResponse.error,
            TPGson.fromJson(devResponse.data, MusicSheetData::class.java)?.musicPlayer?.transTo()
                ?: arrayListOf()
        )
    } else {
        Pair(devResponse.error, arrayListOf())
    }
}

/** 获取歌单内音乐；返回 (err, data?) */
fun getSheetMusic(
    devID: String,
    channelID: Int,
    listID: Int,
    sheetID: Int
): Pair<Int, SheetMusicData?> {
    // The sheet ID is sent as text; for example, 4 becomes "4".
    val reqGetSheetMusic = ReqGetSheetMusic(musicPlayer = ReqGetSheetMusic.MusicPlayer(
            ReqGetSheetMusic.MusicPlayer.GetSheetMusic(sheetID.toString())
        ))
    val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqGetSheetMusic)
    return if (devResponse.error == 0) {
        Pair(
            devResponse.error,
            TPGson.fromJson(devResponse.data, SheetMusicData::class.java)
        )
    } else {
        // Unlike getMusicSheets, which falls back to an empty list, this returns null data on
        // failure.
        Pair(devResponse.error, null)
    }
}

/** 设置歌单名；返回 err */
fun setMusicSheet(devID: String, channelID: Int, listID: Int, sheetId: Int, name: String): Int {
    // SetMusicSheet takes the new name before the sheet ID, the reverse of this function's
    // parameter order.
    val reqSetMusicSheet = ReqSetMusicSheet(
        musicPlayer = ReqSetMusicSheet.MusicPlayer(
            ReqSetMusicSheet.MusicPlayer.SetMusicSheet(
                name,
                sheetId.toString()
            )
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, reqSetMusicSheet).error
}

/** 设置音乐音量；返回 err */
fun setMusicVolume(devID: String, channelID: Int, listID: Int, progress: Int): Int {
    // The progress value is passed as volume text without clamping; for example, 35 becomes "35".
    val volume = ReqSetMusicVolume(musicPlayer = ReqSetMusicVolume.MusicPlayer(
            ReqSetMusicVolume.MusicPlayer.PlayerVolume(
                progress.toString()
            )
        ))
    return TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listID, volume).error
}
}
