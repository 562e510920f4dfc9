/*
 * Loads two lists of doorbell quick-reply audio clips, exposes them as LiveData, and lets the user
 * rename, delete and audition clips. Which source fills the user list depends on device capability
 * flags. Either branch may then chain a fetch of the system list. Playback either reads a local
 * .g711 file or first resolves a cloud clip to a URL and downloads it. One TPMediaPlayerV2 is kept
 * at a time: a request that arrives while it exists is parked in the pending fields, and
 * releaseAudition, reached from onVideoFinished, starts it. Every request shows loading through
 * updateBaseUIState and dismisses it when its response arrives.
 */
package app.ringtone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DoorbellSettingManager
import app.devicesetting.SettingAudioManagerImp
import com.google.gson.GsonBuilder
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPAudioInfo
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioDevPreListBean
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.common.StoragePaths
import callbacks.ResponseHandler
import deviceadd.ResultCallback
import devicesetting.viewmodel.SettingBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList

class BatteryDoorbellQuickReplyViewModel : SettingBaseViewModel(), TPMediaPlayerV2.OnVideoChangeListener {
    /**
     * Resolved once on first access from selectedDeviceId, streamIndex and channelIndex; later changes
     * to those values are not picked up.
     */
    val deviceForSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }
    /**
     * Filled only by fetchSystemAudioList, which is also the refresh used after a rename or
     * delete.
     */
    private val systemAudioList = MutableLiveData<ArrayList<AudioRingtoneAdjustBean>>()
    /**
     * Filled either from the device's preset list (requestAudioLibList) or from the cloud ring
     * list (fetchRemoteAudioList).
     */
    private val userAudioList = MutableLiveData<ArrayList<AudioRingtoneAdjustBean>>()
    /**
     * Non-null from the moment startAudition builds a player until releaseAudition releases it;
     * while non-null, new auditions are queued instead of started.
     */
    private var mediaPlayer: TPMediaPlayerV2? = null
    /**
     * Set together with pendingAudioInfo while a player is still active, and cleared after a start
     * or in onCleared; only the most recent request is kept.
     */
    private var pendingAudioPath: String? = null
    private var pendingAudioInfo: TPAudioInfo? = null

    /**
     * The cast hands out a read-only view, so only this class can post values.
     */
    fun getUserAudioList() = userAudioList as LiveData<ArrayList<AudioRingtoneAdjustBean>>

    fun getSystemAudioList() = systemAudioList as LiveData<ArrayList<AudioRingtoneAdjustBean>>

    fun loadAudioList() {
        // Both lists are replaced with empty ones first, so observers drop stale entries while the
        // new requests run.
        clearUserAudioList()
        clearSystemAudioList()
        deviceForSetting.let {
            if (it.isSupportQuickAudioPlayRemoteSystem) {
                fetchRemoteAudioList()
            } else {
                requestAudioLibList()
            }
        }
    }

    /**
     * On success only the system list is reloaded, not the user list.
     */
    fun renameAudio(audioRingtoneAdjustBean: AudioRingtoneAdjustBean, rename: String) {
        SettingAudioManagerImp.renameCloudAudio(audioRingtoneAdjustBean.audioID, rename, object :
            ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    fetchSystemAudioList()
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }

        })
    }

    /**
     * A low-power device on streamIndex 1 is woken through a device query first, and loading
     * starts only from that query's onSuccess.
     */
    fun refreshAudioList() {
        if (deviceForSetting.isSupportLowPower && streamIndex == 1) {
            wakeDeviceThenLoad()
        } else {
            loadAudioList()
        }
    }

    override fun onCleared() {
        // Pending state is cleared before release; otherwise releaseAudition would build and start
        // a new player for a view model that is being destroyed.
        stopAudition()
        clearPendingAudition()
        releaseAudition()
    }

    private fun wakeDeviceThenLoad() {
        deviceRepository.queryInfo(viewModelScope,
            5,
            deviceForSetting.IP,
            object : ResultCallback<Int> {
                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onSuccess(result: Int) {
                    loadAudioList()
                }

                override fun onError(error: Int) {
                    // The query failed, so no list is loaded and both lists stay as they were.
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(error))
                }

            })
    }

    fun playAudio(audioRingtoneAdjustBean: AudioRingtoneAdjustBean) {
        // Type 4 clips live in the cloud and are fetched and downloaded first; all other types are
        // played from local storage.
        if (audioRingtoneAdjustBean.audioType == 4) {
            fetchCloudAudio(audioRingtoneAdjustBean.audioID)
        } else {
            // The path is built from the audio ID, e.g. ID "13060" gives
            // DATA_APP_ROOT/audios/audio_file_id_13060.g711. The last three TPAudioInfo values are
            // the sample rate, channel count and bit width, the same slots and defaults that the
            // cloud path fills.
            startAudition(
                "${StoragePaths.DATA_APP_ROOT}${File.separator}audios${File.separator}audio_file_id_${audioRingtoneAdjustBean.audioID}.g711",
                TPAudioInfo(
                    210,
                    8000,
                    1,
                    16
                )
            )
        }
    }

    private fun fetchCloudAudio(audioID: String) {
        // Asks for details of the single ID. Loading is not dismissed on success here; it stays up
        // until the download callback dismisses it.
        SettingAudioManagerImp.getCloudAudioDetails(
            scope = viewModelScope,
            fileIdList = arrayListOf(audioID),
            object : ResponseHandler<List<AudioCloudDetailBean>> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(
                    code: Int,
                    res: List<AudioCloudDetailBean>,
                    error: String
                ) {
                    if (code == 0) {
                        if (res.isNotEmpty()) {
                            // Only the first detail entry is used; an empty result is reported
                            // with the generic -1 error message.
                            downloadVoiceFile(res[0])
                        } else {
                            updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(-1))
                        }
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            })
    }

    private fun downloadVoiceFile(cloudDetailBean: AudioCloudDetailBean) {
        // A missing URL ends the flow here with the generic error and loading dismissed.
        if (cloudDetailBean.voiceUrl.isNullOrEmpty()) {
            updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(-1))
            return
        }
        cloudDetailBean.voiceUrl?.let {
            TPDownloadManager.downloadReqAnyFile(it, object : DownloadCallback {
                override fun onCallback(
                    code: Int,
                    status: Int,
                    fileSize: Long,
                    currentPath: String
                ) {
                    // The callback thread is not known, so work moves to Main before touching UI
                    // state or starting the player.
                    viewModelScope.launch(Dispatchers.Main) {
                        // Loading is dismissed on every callback, whatever the code.
                        updateBaseUIState(dismissLoading = true)
                        when (code) {
                            5 -> {
                                // Code 5 plays the downloaded file from currentPath, using the
                                // clip's own sample rate, channels and bit width, or 8000, 1 and
                                // 16 where these are null.
                                startAudition(
                                    currentPath,
                                    TPAudioInfo(
                                        210,
                                        cloudDetailBean.sampleRate ?: 8000,
                                        cloudDetailBean.channel ?: 1,
                                        cloudDetailBean.bitWidth ?: 16
                                    )
                                )
                            }

                            // Code 6 shows the generic error; any other code only dismisses
                            // loading.
                            6 -> {
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
                            }
                        }
                    }
                }
            })
        }
    }

    fun requestAudioLibList() {
        DoorbellSettingManager.getRingPreList(deviceForSetting.getDevID(),
            channelIndex,
            streamIndex,
            false,
            devCallback = object : DevCallback {
                override fun onLoading() {
                    updateBaseUIState("")
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        // The device reply is parsed with Gson; a null parse result falls back to
                        // an empty list.
                        val respAudioList = GsonBuilder().create().fromJson(
                            response.data,
                            RespAudioDevPreListBean::class.java
                        )
                        val audioList =
                            respAudioList?.transTo() ?: arrayListOf<AudioRingtoneAdjustBean>()
                        userAudioList.value =
                            arrayListOf<AudioRingtoneAdjustBean>().also { resultList ->
                                audioList.filterTo(resultList) {
                                    // Keeps only IDs of 13056 and above, e.g. 13055 is dropped and
                                    // 13056 kept. The ID must be a decimal integer string, because
                                    // toInt throws on anything else.
                                    it.audioID.toInt() >= 13056
                                }
                            }
                    } else {
                        updateBaseUIState(showToastMsg =  TPNetworkContext.getErrorMessage(response.error))
                    }
                    // The system list is fetched whenever the flag is set, even after an error
                    // above.
                    if (deviceForSetting.isSupportQuickAudioPlayRemoteUserDefine) {
                        fetchSystemAudioList()
                    }
                }
            },
            caller = "BatteryDoorbellSettingQuickReplyViewModel_devReqGetAudioLibList"
        )
    }

    fun clearUserAudioList() {
        // Posts a new empty list instance rather than mutating the current value.
        userAudioList.value = arrayListOf<AudioRingtoneAdjustBean>().also {
            it.clear()
        }
    }

    fun clearSystemAudioList() {
        systemAudioList.value = arrayListOf<AudioRingtoneAdjustBean>().also {
            it.clear()
        }
    }

    fun fetchRemoteAudioList() {
        // isRing true with usage "1" selects the ring list, which goes into the user list.
        SettingAudioManagerImp.getCloudVoiceListByPage(
            isRing = true,
            usage = "1",
            object : ResponseHandler<List<AudioRingtoneAdjustBean>> {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onResponse(
                    code: Int,
                    res: List<AudioRingtoneAdjustBean>,
                    error: String
                ) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        // The received items are copied into a fresh ArrayList, so observers get a
                        // new instance.
                        userAudioList.value = arrayListOf<AudioRingtoneAdjustBean>().also {
                            it.addAll(res)
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                    // As in requestAudioLibList, the system list follows whenever the flag is set,
                    // whatever the code.
                    if (deviceForSetting.isSupportQuickAudioPlayRemoteUserDefine) {
                        fetchSystemAudioList()
                    }
                }
            })
    }

    fun fetchSystemAudioList() {
        // isRing false with usage "0" selects the list stored in systemAudioList.
        SettingAudioManagerImp.getCloudVoiceListByPage(
            isRing = false,
            usage = "0",
            callback = object : ResponseHandler<List<AudioRingtoneAdjustBean>> {
                override fun onResponse(
                    code: Int,
                    res: List<AudioRingtoneAdjustBean>,
                    error: String
                ) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        systemAudioList.value = arrayListOf<AudioRingtoneAdjustBean>().also {
                            it.addAll(res)
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            })
    }

    fun deleteAudio(audioRingtoneAdjustBean: AudioRingtoneAdjustBean) {
        // Deletes one clip by ID and, on success, refreshes the system list.
        SettingAudioManagerImp.deleteCloudVoices(listOf(audioRingtoneAdjustBean.audioID),
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        fetchSystemAudioList()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            })
    }

    private fun clearPendingAudition() {
        pendingAudioPath = null
        pendingAudioInfo = null
    }

    private fun releaseAudition() {
        TPLog.d(
            "BatteryDoorbellSettingQuickReplyViewModel",
            "releaseAudition mTPMediaPlayer ${mediaPlayer == null}"
        )
        // The player is released and nulled before the pending check, so the startAudition call
        // below sees no player and builds a new one instead of queuing again.
        mediaPlayer?.release()
        mediaPlayer = null
        pendingAudioPath?.let { path ->
            pendingAudioInfo?.let { info ->
                TPLog.d(
                    "BatteryDoorbellSettingQuickReplyViewModel",
                    "releaseAudition then startAudition"
                )
                startAudition(path, info)
            }
        }
    }

    fun startAudition(audioPath: String, audioInfo: TPAudioInfo) {
        TPLog.d(
            "BatteryDoorbellSettingQuickReplyViewModel",
            "startAudition mTPMediaPlayer ${mediaPlayer == null}"
        )
        // A player is still active: remember the request and stop it; releaseAudition() starts it later
        if (mediaPlayer != null) {
            TPLog.d("BatteryDoorbellSettingQuickReplyViewModel", "startAudition stopAudition first")
            // If a request is already pending, stop has already been issued. The newer request
            // replaces the older one without a second stop. Example: A plays, B arrives, so stop
            // is called and B is pending; C arrives, so C replaces B; when A finishes, C plays.
            val alreadyStopping = pendingAudioPath != null || pendingAudioInfo != null
            pendingAudioPath = audioPath
            pendingAudioInfo = audioInfo
            if (!alreadyStopping) stopAudition()
            return
        }
        // mediaPlayer is always null here, so a new player is built each time, with this class as
        // its listener so that onVideoFinished arrives here.
        val player = mediaPlayer ?: TPMediaPlayerV2(
            this,
            appContext,
            true
        ).also { video ->
            video.setAudioDataSource(
                audioPath,
                4,
                audioInfo,
                true, -1
            )
            video.setRenderHandle(
                -1,
                intArrayOf(-1),
                longArrayOf(TPRenderManager.createRenderHandle())
            )
            mediaPlayer = video
        }
        // Pending state is cleared after playback starts, which also consumes a request that
        // releaseAudition replayed.
        player.play(false)
        clearPendingAudition()
    }

    fun stopAudition() {
        TPLog.d(
            "BatteryDoorbellSettingQuickReplyViewModel",
            "stopAudition mTPMediaPlayer ${mediaPlayer == null}"
        )
        // Only stops; the player stays non-null until onVideoFinished releases it, and until then
        // startAudition keeps queuing.
        mediaPlayer?.stop()
    }

    override fun onVideoViewAdd(
        textureRenderView: TPTextureGLRenderView?,
        tpMediaPlayerV2: TPMediaPlayerV2?,
        i: Int
    ) {
        // Nothing to do
    }

    override fun onVideoProgressUpdate(l: Long, l1: Long) {
        // Nothing to do
    }

    override fun onVideoViewRemove() {
        // Nothing to do
    }

    /**
     * This is where a finished or stopped player is dropped and any queued clip is started.
     */
    override fun onVideoFinished(i: Int) {
        releaseAudition()
    }

    override fun onVideoUTCTimeUpdate(l: Long) {
        // Nothing to do
    }


}
