/*
 * Sends a music play request (action 1) or pause request (action 2); any other action gives status
 * -1 without a call. A failure status is posted with null info. On success, the player status is
 * fetched again and turned into a SingleMusicInfo named from musicLibrary. That info is stored
 * through updateMusicInfo and posted with code 0.
 */
package app.nortatro

import com.jaltatia.tplibcomm.bean.SingleMusicInfo

import kotlin.Pair

suspend fun PreviewBaseViewModel.devReqMusicPlayerOperation(
    action: Int,
    deviceId: String,
    channelId: Int,
    windowIndex: Int
) {
        val status = when (action) {
            1 -> playbackService.reqMusicPlay(deviceId, channelId, windowIndex)
            2 -> playbackService.reqMusicPause(deviceId, channelId, windowIndex)
            else -> -1
        }
        if (status != 0) {
            resultLiveData.postValue(Pair(status, null))
        } else {
            //重新请求音视频播放器状态信息
            val res = playbackService.getPlayerStatus(deviceId, channelId, windowIndex)
            if (res.first == 0) {
                // A zero code with null data posts nothing at all.
                if (res.second != null) {
                    val currentMusicInfo = SingleMusicInfo(
                        res.second!!.musicPlayer.playerStatus.sheetId.toInt(),
                        res.second!!.musicPlayer.playerStatus.musicId.toInt(),
                        res.second!!.musicPlayer.playerStatus.time.toInt(),
                        res.second!!.musicPlayer.playerStatus.progress.toInt(),
                        res.second!!.musicPlayer.playerStatus.cycleMode,
                        res.second!!.musicPlayer.playerStatus.state,
                        "")

                    // Each match overwrites the name, so the last matching item wins.
                    for (item in musicLibrary) {
                        if (item.musicId == res.second!!.musicPlayer.playerStatus.musicId)
                            currentMusicInfo.name = item.name
                    }

                    updateMusicInfo(currentMusicInfo)
                    resultLiveData.postValue(Pair(res.first, currentMusicInfo))
                }
            } else
                resultLiveData.postValue(Pair(res.first, null))
        }
    }
