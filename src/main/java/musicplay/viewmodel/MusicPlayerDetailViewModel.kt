/*
 * Backs a device's music player detail screen by sending player commands and reading player state,
 * volume and cycle mode through MusicRequests. Each request method starts loading, runs the
 * request in viewModelScope on Dispatchers.IO, then switches to Dispatchers.Main to end loading,
 * showing a toast built by TPNetworkContext.getErrorMessage whenever the result code is not 0.
 * Results are written into the shared MusicCache.instance maps keyed by the device's cloud ID and
 * pushed to the LiveData fields the screen observes. childId, channelIndex and listIndex must be
 * set before any request, because every call resolves the device from them. After pause, resume,
 * stop, seek or switch succeeds, reqMusicPlayerStatus(false) is called to refresh the shown state.
 */
package musicplay.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.MusicCache
import app.devicesetting.MusicRequests
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicCapabilityBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.SingleMusicInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicPlayerDetailViewModel : BaseViewModel2() {

    /**
     * These three start at -1 and are read on every getDevice call and passed with each request,
     * so they must be assigned before the first request.
     */
    var childId: Long = -1
    var channelIndex: Int = -1
    var listIndex: Int = -1

    val capabilityLiveData: MutableLiveData<MusicCapabilityBean> = MutableLiveData()
    val singleMusicInfoLiveData: MutableLiveData<SingleMusicInfo> = MutableLiveData()
    val refreshingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The device is looked up again on every use, so one request that calls this several times
     * reads the ID fields each time; changing them while a request is running could make its later
     * lookups reach a different device.
     */
    fun getDevice(): DeviceForSetting {
        return DeviceSettingManagerImpl.getDeviceSettingById(childId, listIndex, channelIndex)
    }

    /**
     * On success the fetched volume replaces the volume of the cached capability entry; if no
     * entry is cached for this device, the safe call skips the write and null is posted to
     * capabilityLiveData.
     */
    fun reqGetMusicVolume() {
        // This starts the loading state; every outcome below ends it with isFinished = true.
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val musicInfo =
                MusicRequests.getMusicVolume(
                    getDevice().getCloudDeviceID(),
                    channelIndex,
                    listIndex,
                    "player_volume"
                )
            withContext(Dispatchers.Main) {
                // The pair holds the result code first and the volume second.
                if (musicInfo.first == 0) {
                    MusicCache.instance.capabilities[getDevice().getCloudDeviceID()]?.volume = musicInfo.second
                    updateLoadingStatus(isFinished = true)
                    capabilityLiveData.postValue(MusicCache.instance.capabilities[getDevice().getCloudDeviceID()])
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(musicInfo.first)
                    )
                }
            }

        }
    }

    /**
     * On success the toast names the chosen mode for "random", "single" or "order"; any other
     * string gets no toast. The plain finish call after the when runs in every success case,
     * including after a toast.
     */
    fun reqMusicCycleMode(cycleMode: String) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            val ret = MusicRequests.setCycleMode(
                getDevice().getCloudDeviceID(),
                channelIndex,
                listIndex,
                cycleMode,
            )
            withContext(Dispatchers.Main) {
                if (ret == 0) {
                    when (cycleMode) {
                        "random" ->
                            updateLoadingStatus(
                                isFinished = true,
                                toastText = BaseApplication.app.getString(StringRes.cycle_mode_random)
                            )

                        "single" ->
                            updateLoadingStatus(
                                isFinished = true,
                                toastText = BaseApplication.app.getString(StringRes.cycle_mode_single)
                            )

                        "order" ->
                            updateLoadingStatus(
                                isFinished = true,
                                toastText = BaseApplication.app.getString(StringRes.cycle_mode_order)
                            )
                    }
                    updateLoadingStatus(isFinished = true)
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            }

        }
    }

    /**
     * Codes 1, 2 and 3 send pause, resume and stop. An unknown code still enters the coroutine and
     * turns -1 into an error toast.
     */
    fun reqMusicPlayerOperation(operation: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            // Operation codes 1 to 3 select the request; any other code fails with -1
            val ret = when (operation) {
                1 -> MusicRequests.pausePlayer(
                    getDevice().getCloudDeviceID(),
                    channelIndex,
                    listIndex
                )

                2 -> MusicRequests.resumePlayer(
                    getDevice().getCloudDeviceID(),
                    channelIndex,
                    listIndex
                )

                3 -> MusicRequests.stopPlayer(
                    getDevice().getCloudDeviceID(),
                    channelIndex,
                    listIndex
                )

                else -> -1
            }

            // On success loading is not ended here; reqMusicPlayerStatus(false) does not start
            // loading again, and its own finish call ends the loading begun above.
            withContext(Dispatchers.Main) {
                if (ret == 0) {
                    reqMusicPlayerStatus(false)
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            }

        }
    }

    fun reqMusicPlayerSeek(desPosition: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            // The target position is sent unchanged, and the state shown afterwards comes from the
            // status refresh below, not from desPosition.
            val ret = MusicRequests.setPlayerSeek(
                getDevice().getCloudDeviceID(),
                channelIndex,
                listIndex,
                desPosition
            )
            withContext(Dispatchers.Main) {
                if (ret == 0) {
                    reqMusicPlayerStatus(false)
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            }

        }
    }

    /**
     * Play, status fetch and volume fetch run one after another in one coroutine on IO, and
     * loading ends only after the volume step. A failure at any step ends loading with that step's
     * error code and skips the later steps.
     */
    fun reqMusicPlayerStartPlay(sheetId: Int, musicId: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            val ret = MusicRequests.playMusic(
                getDevice().getCloudDeviceID(),
                channelIndex,
                listIndex,
                sheetId,
                musicId
            )
            if (ret != 0) {
                withContext(Dispatchers.Main) {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            } else {
                val playerStatusInfo =
                    MusicRequests.getPlayerStatus(getDevice().getCloudDeviceID(), channelIndex, listIndex)
                // If the status body is null, nothing is cached or posted, but the volume fetch
                // still runs.
                if (playerStatusInfo.first == 0) {
                    playerStatusInfo.second?.let {
                        // The name starts empty and is filled from the cached music list. For
                        // example, a status musicId of 7 against list items with IDs 3 and 7 takes
                        // item 7's name. If several items match, the last one wins; with no match
                        // or no cached list, the name stays empty.
                        val info = SingleMusicInfo(
                            it.musicPlayer.playerStatus.sheetId.toInt(),
                            it.musicPlayer.playerStatus.musicId.toInt(),
                            it.musicPlayer.playerStatus.time.toInt(),
                            it.musicPlayer.playerStatus.progress.toInt(),
                            it.musicPlayer.playerStatus.cycleMode,
                            it.musicPlayer.playerStatus.state, ""
                        )
                        MusicCache.instance.musicLists[getDevice().getCloudDeviceID()]?.forEach { item ->
                            if (item.musicId == it.musicPlayer.playerStatus.musicId.toInt()) {
                                info.name = item.name
                            }
                        }
                        MusicCache.instance.singleMusicInfos[getDevice().getCloudDeviceID()] = info
                        // This block runs on the IO thread, so the value is posted rather than
                        // set.
                        singleMusicInfoLiveData.postValue(info)
                    }


                    val musicInfo =
                        MusicRequests.getMusicVolume(
                            getDevice().getCloudDeviceID(),
                            channelIndex,
                            listIndex,
                            "player_volume"
                        )
                    withContext(Dispatchers.Main) {
                        if (musicInfo.first == 0) {
                            MusicCache.instance.capabilities[getDevice().getCloudDeviceID()]?.volume =
                                musicInfo.second
                            updateLoadingStatus(isFinished = true)
                            // Like reqGetMusicVolume, this posts null when no capability is cached
                            // for the device.
                            capabilityLiveData.postValue(MusicCache.instance.capabilities[getDevice().getCloudDeviceID()])
                        } else {
                            updateLoadingStatus(
                                isFinished = true,
                                toastText = TPNetworkContext.getErrorMessage(musicInfo.first)
                            )
                        }
                    }
                } else {

                    withContext(Dispatchers.Main) {
                        updateLoadingStatus(
                            isFinished = true,
                            toastText = TPNetworkContext.getErrorMessage(playerStatusInfo.first)
                        )
                    }
                }
            }

        }
    }

    /**
     * Pass false when loading has already been started, as the command methods do before calling
     * this after success. The finish call below then ends their loading either way.
     */
    fun reqMusicPlayerStatus(showLoading: Boolean) {
        if (showLoading) {
            updateLoadingStatus("")
        }
        viewModelScope.launch(Dispatchers.IO) {

            val playerStatusInfo =
                MusicRequests.getPlayerStatus(getDevice().getCloudDeviceID(), channelIndex, listIndex)
            withContext(Dispatchers.Main) {
                if (playerStatusInfo.first == 0) {
                    // Building the info and looking up its name here match
                    // reqMusicPlayerStartPlay, but run on Main.
                    playerStatusInfo.second?.let {
                        val info = SingleMusicInfo(
                            it.musicPlayer.playerStatus.sheetId.toInt(),
                            it.musicPlayer.playerStatus.musicId.toInt(),
                            it.musicPlayer.playerStatus.time.toInt(),
                            it.musicPlayer.playerStatus.progress.toInt(),
                            it.musicPlayer.playerStatus.cycleMode,
                            it.musicPlayer.playerStatus.state, ""
                        )
                        MusicCache.instance.musicLists[getDevice().getCloudDeviceID()]?.forEach { item ->
                            if (item.musicId == it.musicPlayer.playerStatus.musicId.toInt()) {
                                info.name = item.name
                            }
                        }
                        MusicCache.instance.singleMusicInfos[getDevice().getCloudDeviceID()] = info
                        singleMusicInfoLiveData.postValue(info)
                    }
                    // Loading ends even when the status body was null and nothing was posted.
                    updateLoadingStatus(isFinished = true)
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(playerStatusInfo.first)
                    )
                    // refreshingLiveData is set only on this failure path, never on success.
                    // setValue is allowed because this runs on Main.
                    refreshingLiveData.value = false
                }
            }

        }
    }

    /**
     * desIndex is passed as is. After success the status refresh supplies the now current track.
     */
    fun reqMusicPlayerSwitch(desIndex: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            val ret = MusicRequests.switchPlayer(
                getDevice().getCloudDeviceID(),
                channelIndex,
                listIndex,
                desIndex
            )
            withContext(Dispatchers.Main) {
                if (ret == 0) {
                    reqMusicPlayerStatus(false)
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            }

        }
    }

    fun reqSetSpeakerVolume(desVolume: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {

            // The cycle mode and volume setters return a bare code, while the getters return a
            // pair of code and value.
            val ret = MusicRequests.setMusicVolume(
                getDevice().getCloudDeviceID(),
                channelIndex,
                listIndex,
                desVolume
            )
            withContext(Dispatchers.Main) {
                if (ret == 0) {
                    // The cache takes the requested volume without reading it back from the
                    // device. setValue is used below because this block is on Main.
                    MusicCache.instance.capabilities[getDevice().getCloudDeviceID()]?.volume = desVolume
                    updateLoadingStatus(isFinished = true)
                    capabilityLiveData.setValue(MusicCache.instance.capabilities[getDevice().getCloudDeviceID()])
                } else {
                    updateLoadingStatus(
                        isFinished = true,
                        toastText = TPNetworkContext.getErrorMessage(ret)
                    )
                }
            }

        }
    }

}
