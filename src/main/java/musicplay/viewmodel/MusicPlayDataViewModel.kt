/*
 * Holds a device music player screen's state in LiveData fields and runs each device request on
 * the IO dispatcher. Most actions follow one path: they may set the loading status, call a
 * MusicRequests method with the device's cloud ID, channel and slot, then switch to Main and hand
 * the result and this view model to a handler object. deviceId, slotId and channelId start at -1
 * and must be set before any call, because getDevice looks the device up from them each time.
 * MusicCache is shared state keyed by cloud device ID: loadMusicLibrary writes to it, and the
 * publish methods re-post from it without any request.
 */
package musicplay.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.base.viewmodel.BaseViewModel2
import app.device.callback.StatusListener
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.MusicCache
import app.devicesetting.MusicRequests
import app.devicesetting.RequestCallback2

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.SingleMusicInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fields are public and mutable, so handler objects given this view model can post to them and
 * read the IDs.
 */
class MusicPlayDataViewModel : BaseViewModel2() {

    /**
     * Every failure branch shown here posts a pair whose first element is false and whose second
     * is the message for the error code.
     */
    var errorLiveData = MutableLiveData<Pair<Boolean, String>>()
    /**
     * These three lists are nullable because they are posted straight from cache map lookups,
     * which give null for a missing key.
     */
    var musicListLiveData = MutableLiveData<ArrayList<MusicBean>?>()
    var sheetListLiveData = MutableLiveData<ArrayList<MusicSheetBean>?>()
    var sheetMusicListLiveData = MutableLiveData<ArrayList<SheetMusicBean>?>()
    /**
     * Posted by loadMusicLibrary once the player status is built and its name is resolved against
     * the library.
     */
    var playerInfoLiveData = MutableLiveData<SingleMusicInfo>()
    /**
     * Receives only the first storage entry that loadDiskInfo finds.
     */
    var diskInfoLiveData = MutableLiveData<DeviceStorageInfo>()
    /**
     * formatDisk feeds both responseLiveData and resultCodeLiveData, so an observer needs both to
     * see every outcome.
     */
    var responseLiveData = MutableLiveData<DevResponse>()
    /** The storage format's progress (percent) as the device reports it. */
    val formatProgressLiveData = MutableLiveData<Int>()
    var resultCodeLiveData = MutableLiveData<Int?>()
    val addSheetResultLiveData = MutableLiveData<Pair<Int, Int>>()
    /**
     * The three IDs stay at -1 until set; getDevice passes all three to the lookup.
     */
    var deviceId = -1L
    var channelId = -1
    var slotId = -1
    var pageSize = 5
    /**
     * The same object that getDevice calls by name; loadDiskInfo and formatDisk reach it through
     * this field.
     */
    private val dataSource = DeviceSettingManagerImpl
    var loadingLiveData = MutableLiveData<Boolean>()
    var playingLiveData = MutableLiveData<Boolean>()
    var finishLiveData = MutableLiveData<Boolean>()

    /**
     * Nothing is cached, so each request method repeats the lookup, and changing the IDs while a
     * request runs changes the later lookups.
     */
    fun getDevice(): DeviceForSetting {
        return DeviceSettingManagerImpl.getDeviceSettingById(deviceId, slotId, channelId)
    }

    // Reads the capability, the library and the player status in turn; the first failure is reported.
    fun loadMusicLibrary() {
        // The list is reset to empty before the coroutine starts, so a publishMusicLibraryCache
        // call made meanwhile posts an empty list rather than an older one.
        MusicCache.getInstance().musicLists[getDevice().getCloudDeviceID()] = arrayListOf()
        viewModelScope.launch(Dispatchers.IO) {
            // Each request gives a code and a body; code 0 means success.
            val info = MusicRequests.getMusicCapability(getDevice().getCloudDeviceID(), channelId, slotId)
            if (info.first == 0) {
                // With code 0 and a null body, the stored capability is left as it was, but the
                // library is still loaded.
                if (info.second != null) {
                    MusicCache.getInstance().capabilities[getDevice().getCloudDeviceID()] = MusicCapabilityBean(
                        info.second!!.musicPlayer.capability.musicLibraryNumberMax,
                        info.second!!.musicPlayer.capability.sheetMusicNumberMax,
                        info.second!!.musicPlayer.capability.sheetNumberMax,
                        info.second!!.musicPlayer.capability.sheetNameMax,
                        info.second!!.musicPlayer.capability.musicNameMax,
                        info.second!!.musicPlayer.capability.pageNumber,
                        0
                    )
                }
                // Only an error code comes back; the list posted below is read from the cache
                // under the same cloud ID.
                val errorCode = MusicRequests.loadMusicLibrary(getDevice().getCloudDeviceID(), channelId, slotId, 1)
                if (errorCode == 0) {
                    musicListLiveData.postValue(MusicCache.getInstance().musicLists[getDevice().getCloudDeviceID()])
                    // Reached only after a successful library load, so the name search below runs
                    // over the list that was just loaded.
                    val playerInfo = MusicRequests.getPlayerStatus(getDevice().getCloudDeviceID(), channelId, slotId)
                    if (playerInfo.first == 0) {
                        if (playerInfo.second != null) {
                            // The numeric status fields are converted with toInt, and the name
                            // starts empty until a library entry matches.
                            val sheetMusicInfo = SingleMusicInfo(
                                playerInfo.second!!.musicPlayer.playerStatus.sheetId.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.musicId.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.time.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.progress.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.cycleMode,
                                playerInfo.second!!.musicPlayer.playerStatus.state, ""
                            )
                            // Matching is by musicId, and a later match overwrites an earlier one.
                            // For example, status musicId 7 with a library entry of musicId 7
                            // named "A" gives name "A"; with no match the name stays empty.
                            MusicCache.getInstance().musicLists[getDevice().getCloudDeviceID()]?.forEach {
                                if (it.musicId == playerInfo.second!!.musicPlayer.playerStatus.musicId.toInt()) {
                                    sheetMusicInfo.name = it.name
                                }
                            }
                            // Cached per device before posting, so other readers can see the last
                            // status without a new request.
                            MusicCache.getInstance().singleMusicInfos[getDevice().getCloudDeviceID()] = sheetMusicInfo
                            playerInfoLiveData.postValue(sheetMusicInfo)
                        }
                    } else {
                        // postValue is needed here because this code runs on the IO thread.
                        errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(playerInfo.first)))
                    }
                } else {
                    errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(errorCode)))
                }
            } else {
                errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(info.first)))
            }
        }
    }

    fun loadMusicSheets() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.getMusicSheets(getDevice().getCloudDeviceID(), channelId, slotId)
            // The sheet list handler runs on the main thread, after the request has finished on
            // IO.
            withContext(Dispatchers.Main) {
                GetMusicSheetListCoroutine(result, this@MusicPlayDataViewModel).invokeSuspend()
            }
        }
    }

    fun publishMusicLibraryCache() {
        // This sets value directly, so it must be called on the main thread; a device with no
        // cached entry posts null.
        musicListLiveData.value = MusicCache.getInstance().musicLists[getDevice().getCloudDeviceID()]
    }

    fun publishSheetMusicCache(sheetId: Int) {
        // The lookup has two levels, device and then sheetId; a miss at either level posts null.
        sheetMusicListLiveData.value = MusicCache.getInstance().sheetMusics[getDevice().getCloudDeviceID()]?.get(sheetId)
    }

    fun startPlay(sheetId: Int, musicId: Int) {
        // The loading status is set on the caller's thread before the request starts.
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.playMusic(getDevice().getCloudDeviceID(), channelId, slotId, sheetId, musicId)
            withContext(Dispatchers.Main) {
                StartPlayResult(errorCode, this@MusicPlayDataViewModel).run()
            }
        }
    }

    /**
     * Passing false refreshes the status without touching the loading status.
     */
    fun refreshPlayerStatus(showLoading: Boolean) {
        if (showLoading) {
            updateLoadingStatus("")
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.getPlayerStatus(getDevice().getCloudDeviceID(), channelId, slotId)
            withContext(Dispatchers.Main) {
                PlayerStatusResult(result, this@MusicPlayDataViewModel).run()
            }
        }
    }

    /** Pauses (1), resumes (2) or stops (3) the player. */
    fun controlPlay(operation: Int) {
        // Unlike the other actions, this hands the operation to PlayerOperation on the IO thread
        // itself, with no switch to Main and no loading update.
        viewModelScope.launch(Dispatchers.IO) {
            PlayerOperation(operation, this@MusicPlayDataViewModel).run()
        }
    }

    /**
     * Unlike requestSheetMusicPage, this does not set the loading status before the request.
     */
    fun loadSheetMusic(sheetId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val info = MusicRequests.getSheetMusic(getDevice().getCloudDeviceID(), channelId, slotId, sheetId)
            withContext(Dispatchers.Main) {
                SheetMusicListLoad(info, this@MusicPlayDataViewModel, sheetId).run()
            }
        }
    }

    /**
     * Uses the same request and handler as loadSheetMusic, but sets the loading status first.
     */
    fun requestSheetMusicPage(page: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val info = MusicRequests.getSheetMusic(getDevice().getCloudDeviceID(), channelId, slotId, page)
            withContext(Dispatchers.Main) {
                SheetMusicListLoad(info, this@MusicPlayDataViewModel, page).run()
            }
        }
    }

    fun loadDiskInfo() {
        // The result arrives through StatusListener callbacks instead of a return value.
        dataSource.reqLoadStorageInfo(
            viewModelScope,
            getDevice().getCloudDeviceID(),
            channelId,
            slotId,
            object : StatusListener {
                // Nothing is posted while the request is in progress, so loadingLiveData is not
                // set by this path.
                override fun onLoading() {

                }

                override fun onFinish(errorCode: Int) {
                    // A negative code is a failure; zero or positive reads the storage list kept
                    // by SettingManagerContext.
                    if (errorCode < 0) {
                        errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(errorCode)))
                    } else {
                        // This takes element 0 if present; an empty storage list posts nothing.
                        SettingManagerContext.getDeviceStorageInfoList(
                            getDevice().getCloudDeviceID(),
                            channelId,
                            slotId
                        ).getOrNull(0)?.let {
                            diskInfoLiveData.postValue(it)
                        }
                    }
                }
            }
        )
    }

    /**
     * addMusicSheet and addNewMusicSheet send the same request; they differ only in the handler
     * and in what is passed to it.
     */
    fun addMusicSheet(sheetName: String) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.addMusicSheet(getDevice().getCloudDeviceID(), channelId, slotId, sheetName)
            withContext(Dispatchers.Main) {
                AddMusicSheetCoroutine(result, this@MusicPlayDataViewModel, sheetName).invokeSuspend()
            }
        }
    }

    /**
     * The musicId is not sent with the request; it goes only to the handler along with the name.
     */
    fun addNewMusicSheet(name: String, musicId: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.addMusicSheet(getDevice().getCloudDeviceID(), channelId, slotId, name)
            withContext(Dispatchers.Main) {
                AddNewMusicSheetCoroutine(result, this@MusicPlayDataViewModel, name, musicId).invokeSuspend()
            }
        }
    }

    fun addMusicToSheet(sheetId: Int, musicIds: ArrayList<Int>) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.addMusicToSheet(getDevice().getCloudDeviceID(), channelId, slotId, sheetId, musicIds)
            withContext(Dispatchers.Main) {
                AddMusicToSheetCoroutine(errorCode, this@MusicPlayDataViewModel, musicIds, sheetId).invokeSuspend()
            }
        }
    }

    /**
     * Same request as addMusicToSheet but with no loading update and a different handler.
     */
    fun addMusicToNewSheet(sheetId: Int, musicIds: ArrayList<Int>) {
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.addMusicToSheet(getDevice().getCloudDeviceID(), channelId, slotId, sheetId, musicIds)
            withContext(Dispatchers.Main) {
                AddMusicToNewSheetCoroutine(errorCode, this@MusicPlayDataViewModel, musicIds, sheetId).invokeSuspend()
            }
        }
    }

    fun renameMusicSheet(sheetId: Int, newName: String) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.setMusicSheet(getDevice().getCloudDeviceID(), channelId, slotId, sheetId, newName)
            withContext(Dispatchers.Main) {
                // Unlike the other actions, the result is handled by a function call rather than a
                // handler object.
                setMusicSheetName(errorCode, this@MusicPlayDataViewModel, sheetId, newName)
            }
        }
    }

    /**
     * The whole list of IDs goes in one request, and the same list is passed on to the handler.
     */
    fun deleteLibraryMusic(willDeleteMusicIds: ArrayList<Int>) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delLibraryMusic(getDevice().getCloudDeviceID(), channelId, slotId, willDeleteMusicIds)
            withContext(Dispatchers.Main) {
                DelLibraryMusicCoroutine(errorCode, this@MusicPlayDataViewModel, willDeleteMusicIds).invokeSuspend()
            }
        }
    }

    /**
     * Several sheets are removed in one request; DeleteMusicSheet receives the code and the same
     * list.
     */
    fun deleteMusicSheets(willDeleteSheetIds: ArrayList<Int>) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delMusicSheets(getDevice().getCloudDeviceID(), channelId, slotId, willDeleteSheetIds)
            withContext(Dispatchers.Main) {
                DeleteMusicSheet(errorCode, this@MusicPlayDataViewModel, willDeleteSheetIds).run()
            }
        }
    }

    /**
     * The sheet ID and the music IDs go to RemoveMusicFromSheet as well as to the request.
     */
    fun deleteMusicFromSheet(sheetId: Int, removeSheetMusicIds: ArrayList<Int>) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delMusicFromSheet(getDevice().getCloudDeviceID(), channelId, slotId, sheetId, removeSheetMusicIds)
            withContext(Dispatchers.Main) {
                RemoveMusicFromSheet(errorCode, this@MusicPlayDataViewModel, sheetId, removeSheetMusicIds).run()
            }
        }
    }

    fun formatDisk(diskName: String) {
        // The arguments here run ID, channel, name, slot, which is not the ID, channel, slot order
        // used by the other calls.
        dataSource.setChannelName(viewModelScope, getDevice().getCloudDeviceID(), channelId, diskName, slotId,
            object : RequestCallback2 {
                override fun onRequest() {

                }

                override fun onResponse(respObject: DevResponse) {
                    // A response object and an error code are posted to separate LiveData fields.
                    responseLiveData.postValue(respObject)
                }

                override fun onErrorCode(errorCode: Int) {
                    resultCodeLiveData.postValue(errorCode)
                }
            })
    }
}
