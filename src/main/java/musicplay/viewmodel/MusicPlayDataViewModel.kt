package musicplay.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.base.viewmodel.BaseViewModel2
import app.device.callback.StatusListener
import app.devicesetting.DeviceSettingApi
import app.devicesetting.DeviceSettingManager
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
 * Holds the LiveData the music screens observe, and runs each device request on IO before
 * publishing the result.
 */
internal class MusicPlayDataViewModel : BaseViewModel2() {

    var errorLiveData = MutableLiveData<Pair<Boolean, String>>()
    var musicListLiveData = MutableLiveData<ArrayList<MusicBean>?>()
    var sheetListLiveData = MutableLiveData<ArrayList<MusicSheetBean>?>()
    var sheetMusicListLiveData = MutableLiveData<ArrayList<SheetMusicBean>?>()
    var playerInfoLiveData = MutableLiveData<SingleMusicInfo?>()
    var diskInfoLiveData = MutableLiveData<DeviceStorageInfo?>()
    var responseLiveData = MutableLiveData<DevResponse?>()
    var resultCodeLiveData = MutableLiveData<Int?>()
    private val addSheetResult = MutableLiveData<Pair<Int, Int>>()
    /**
     * These -1 values must be replaced before any method runs, since every request and cache key
     * is built from them.
     */
    var deviceId = -1L
    var channelId = -1
    var slotId = -1
    var pageSize = 5
    private val dataSource: DeviceSettingApi = DeviceSettingManager
    var loadingLiveData = MutableLiveData<Boolean>()
    var playingLiveData = MutableLiveData<Boolean>()
    var finishLiveData = MutableLiveData<Boolean>()

    /**
     * The device is looked up again on every call, so changing deviceId, slotId or channelId while
     * a request is running changes which cache entry later steps read and write.
     */
    private fun getDevice(): DeviceForSetting {
        return DeviceSettingManager.getDeviceSettingById(deviceId, slotId, channelId)
    }

    // Reads the capability, the library and the player status in turn; the first failure is reported.
    fun loadMusicLibrary() {
        // The cache entry is emptied synchronously, before any request runs, so
        // publishMusicLibraryCache called during the load shows an empty list rather than the
        // previous one.
        MusicCache.getInstance().musicLists[getDevice().devID] = arrayListOf()
        viewModelScope.launch(Dispatchers.IO) {
            val info = MusicRequests.requestMusicCapability(getDevice().devID, channelId, slotId)
            if (info.first == 0) {
                // A success code with a null body skips the capability update but still goes on to
                // read the library.
                if (info.second != null) {
                    MusicCache.getInstance().capabilities[getDevice().devID] = MusicCapabilityBean(
                        info.second!!.musicPlayer.capability.musicLibraryNumberMax,
                        info.second!!.musicPlayer.capability.sheetMusicNumberMax,
                        info.second!!.musicPlayer.capability.sheetNumberMax,
                        info.second!!.musicPlayer.capability.sheetNameMax,
                        info.second!!.musicPlayer.capability.musicNameMax,
                        info.second!!.musicPlayer.capability.pageNumber,
                        0
                    )
                }
                val errorCode = MusicRequests.requestMusicLibrary(getDevice().devID, channelId, slotId, 1)
                if (errorCode == 0) {
                    // This posts whatever the cache holds for the device after page 1 was
                    // requested, not a value returned by the request.
                    musicListLiveData.postValue(MusicCache.getInstance().musicLists[getDevice().devID])
                    val playerInfo = MusicRequests.requestPlayerStatus(getDevice().devID, channelId, slotId)
                    if (playerInfo.first == 0) {
                        if (playerInfo.second != null) {
                            // The name is left empty here and filled in from the cached library
                            // below, because the player status carries only ids.
                            val sheetMusicInfo = SingleMusicInfo(
                                playerInfo.second!!.musicPlayer.playerStatus.sheetId.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.musicId.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.time.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.progress.toInt(),
                                playerInfo.second!!.musicPlayer.playerStatus.cycleMode,
                                playerInfo.second!!.musicPlayer.playerStatus.state, ""
                            )
                            // The loop does not stop at the first hit, so if several library
                            // entries share the musicId the last one's name is used; with no match
                            // the name stays "".
                            MusicCache.getInstance().musicLists[getDevice().devID]?.forEach {
                                if (it.musicId == playerInfo.second!!.musicPlayer.playerStatus.musicId.toInt()) {
                                    sheetMusicInfo.name = it.name
                                }
                            }
                            MusicCache.getInstance().singleMusicInfos[getDevice().devID] = sheetMusicInfo
                            playerInfoLiveData.postValue(sheetMusicInfo)
                        }
                    } else {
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
            val result = MusicRequests.requestMusicSheetList(getDevice().devID, channelId, slotId)
            // The request runs on IO, and its result is handed to the handler on the main thread.
            withContext(Dispatchers.Main) {
                getMusicSheetsCoroutine(result, this@MusicPlayDataViewModel)
            }
        }
    }

    /**
     * This uses setValue, so it must be called on the main thread.
     */
    fun publishMusicLibraryCache() {
        musicListLiveData.value = MusicCache.getInstance().musicLists[getDevice().devID]
    }

    fun publishSheetMusicCache(sheetId: Int) {
        // This yields null when nothing is cached for the device or for this sheetId.
        sheetMusicListLiveData.value = MusicCache.getInstance().sheetMusics[getDevice().devID]?.get(sheetId)
    }

    fun startPlay(sheetId: Int, musicId: Int) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestStartPlay(getDevice().devID, channelId, slotId, sheetId, musicId)
            withContext(Dispatchers.Main) {
                startPlayCoroutine(errorCode, this@MusicPlayDataViewModel)
            }
        }
    }

    fun refreshPlayerStatus(showLoading: Boolean) {
        if (showLoading) {
            showLoading("")
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.requestPlayerStatus(getDevice().devID, channelId, slotId)
            withContext(Dispatchers.Main) {
                getPlayerStatusCoroutine(result, this@MusicPlayDataViewModel)
            }
        }
    }

    fun loadSheetMusic(sheetId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val info = MusicRequests.requestSheetMusicList(getDevice().devID, channelId, slotId, sheetId)
            withContext(Dispatchers.Main) {
                getSheetMusicsCoroutine(info, this@MusicPlayDataViewModel, sheetId)
            }
        }
    }

    fun requestSheetMusicPage(page: Int) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val info = MusicRequests.requestSheetMusicList(getDevice().devID, channelId, slotId, page)
            withContext(Dispatchers.Main) {
                getSheetMusicsCoroutine(info, this@MusicPlayDataViewModel, page)
            }
        }
    }

    fun loadDiskInfo() {
        dataSource.setRecordMode(
            viewModelScope,
            getDevice().devID,
            channelId,
            slotId,
            object : StatusListener {
                override fun onLoading() {

                }

                override fun onFinish(errorCode: Int) {
                    // A negative code is a failure; zero or above is taken as success and the
                    // first storage entry is posted.
                    if (errorCode < 0) {
                        errorLiveData.postValue(Pair(false, TPNetworkContext.getErrorMessage(errorCode)))
                    } else {
                        // This takes element 0 without a size check, so an empty storage list
                        // throws here.
                        diskInfoLiveData.postValue(
                            SettingManagerContext.CloudRequestAction.getDeviceStorageInfoList(
                                getDevice().devID,
                                slotId,
                                getDevice().channelID
                            )[0]
                        )
                    }
                }
            }
        )
    }

    fun addMusicSheet(sheetName: String) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.requestAddMusicSheet(getDevice().devID, channelId, slotId, sheetName)
            withContext(Dispatchers.Main) {
                addMusicSheetCoroutine(result, this@MusicPlayDataViewModel, sheetName)
            }
        }
    }

    /**
     * Same request as addMusicSheet, but musicId is passed on to the handler along with the name.
     */
    fun addNewMusicSheet(name: String, musicId: Int) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val result = MusicRequests.requestAddMusicSheet(getDevice().devID, channelId, slotId, name)
            withContext(Dispatchers.Main) {
                addNewMusicSheetCoroutine(result, this@MusicPlayDataViewModel, name, musicId)
            }
        }
    }

    fun addMusicToSheet(sheetId: Int, musicIds: ArrayList<Int>) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestAddMusicToSheet(getDevice().devID, channelId, slotId, sheetId, musicIds)
            withContext(Dispatchers.Main) {
                addMusicToSheetCoroutine(errorCode, this@MusicPlayDataViewModel, musicIds, sheetId)
            }
        }
    }

    /**
     * Unlike addMusicToSheet, this does not call showLoading before the request.
     */
    fun addMusicToNewSheet(sheetId: Int, musicIds: ArrayList<Int>) {
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestAddMusicToSheet(getDevice().devID, channelId, slotId, sheetId, musicIds)
            withContext(Dispatchers.Main) {
                addMusicToNewSheetCoroutine(errorCode, this@MusicPlayDataViewModel, musicIds, sheetId)
            }
        }
    }

    fun renameMusicSheet(sheetId: Int, newName: String) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestSetMusicSheet(getDevice().devID, channelId, slotId, sheetId, newName)
            withContext(Dispatchers.Main) {
                setMusicSheetNameCoroutine(errorCode, this@MusicPlayDataViewModel, sheetId, newName)
            }
        }
    }

    fun deleteLibraryMusic(willDeleteMusicIds: ArrayList<Int>) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestDeleteLibraryMusic(getDevice().devID, channelId, slotId, willDeleteMusicIds)
            withContext(Dispatchers.Main) {
                delLibraryMusicCoroutine(errorCode, this@MusicPlayDataViewModel, willDeleteMusicIds)
            }
        }
    }

    fun deleteMusicSheets(willDeleteSheetIds: ArrayList<Int>) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestDeleteMusicSheets(getDevice().devID, channelId, slotId, willDeleteSheetIds)
            withContext(Dispatchers.Main) {
                deleteMusicSheetCoroutine(errorCode, this@MusicPlayDataViewModel, willDeleteSheetIds)
            }
        }
    }

    fun deleteMusicFromSheet(sheetId: Int, removeSheetMusicIds: ArrayList<Int>) {
        showLoading("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.requestDeleteMusicFromSheet(getDevice().devID, channelId, slotId, sheetId, removeSheetMusicIds)
            withContext(Dispatchers.Main) {
                removeMusicFromSheetCoroutine(errorCode, this@MusicPlayDataViewModel, sheetId, removeSheetMusicIds)
            }
        }
    }

    fun formatDisk(diskName: String) {
        dataSource.setChannelName(viewModelScope, getDevice().devID, channelId, diskName, slotId,
            object : RequestCallback2 {
                override fun onRequest() {

                }

                override fun onResponse(respObject: DevResponse) {
                    responseLiveData.postValue(respObject)
                }

                override fun onErrorCode(errorCode: Int) {
                    resultCodeLiveData.postValue(errorCode)
                }
            })
    }
}
