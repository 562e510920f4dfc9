/*
 * Reads and changes the broadcast assistant settings of one device channel and stream, keeping the
 * latest known values in the shared BroadcastAssistantHolder singleton. A full fetch runs five
 * device requests at once, each writing its successful result into the holder and reporting a
 * (code, index) pair through requestState. Once all five end, loading turns true and the holder's
 * object is published to broadcastAssistantInfo. Each setter sends one change and, on code 0,
 * writes the new value into the holder and tells the UI; any other code shows that code's network
 * error message.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.setLoadingState
import app.devicesetting.BroadcastAssistantHolder
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.getAssistantEnable
import app.devicesetting.getAudioInfo
import app.devicesetting.getAudioLoop
import app.devicesetting.getAudioPlan
import app.devicesetting.getAudioVolume
import app.devicesetting.setAssistantEnable
import app.devicesetting.setAudioInfo
import app.devicesetting.setAudioLoop
import app.devicesetting.setAudioVolume
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.BroadcastAssistantBean
import com.jaltatia.tpdevicesettingimplmodule.bean.BroadcastAudioInfo
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.encodeFromUTF8
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 广播助手 viewmodel
 */
class SettingBroadcastAssistantViewModel : SettingBaseViewModel() {

    /**
     * Receives the holder's broadcastAssistant after a full fetch, on refresh, and after each
     * successful setter except setVolume.
     */
    var broadcastAssistantInfo = MutableLiveData<BroadcastAssistantBean>()
    /**
     * Starts false and is only ever set to true, by a successful setVolume; nothing in this class
     * resets it.
     */
    var volumeSetSuccess = MutableLiveData<Boolean>(false)


    /**
     * Resolved on first use, which happens on an IO thread inside a request, so selectedDeviceId,
     * streamIndex and channelIndex must already be set by then; later changes to them are not seen
     * because the lazy value is never recomputed.
     */
    private val deviceForSetting: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(
            selectedDeviceId,
            streamIndex,
            channelIndex
        )
    }

    /**
     * 在请求函数中，每个请求完成后postValue（音频信息请求仅在成功时）
     * 如果请求成功那么需要做两步操作，共享数据，以及一个标识，总共请求五次
     */
    private val _requestState = MutableLiveData<Pair<Int, Int>>()

    /**
     * 所有请求完成后置为true
     */
    private val _loading = MutableLiveData<Boolean>()

    /**
     * Only ever set to true, once per completed fetchBroadcastAssistantInfo.
     */
    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * The second value names the request (0 enable, 1 audio info, 2 loop, 3 plan, 4 volume) and
     * the first is its result code, where 0 means success.
     */
    val requestState: LiveData<Pair<Int, Int>>
        get() = _requestState


    /**
     * 请求assistant 信息
     */
    fun fetchBroadcastAssistantInfo() {
        // Shows the loading indicator, which stays up until all five requests have finished and it
        // is dismissed on the main thread.
        setLoadingState("")
        viewModelScope.launch(Dispatchers.IO) {
            // The five child jobs start at once and run concurrently; each switches to Main before
            // setting _requestState, because setting a LiveData value must happen on the main
            // thread.
            val assistantEnableReq = launch(Dispatchers.IO) {
                val result = getAssistantEnable(
                    deviceForSetting.getDevID(),
                    channelIndex, streamIndex
                )
                // On a non-zero code the holder keeps whatever an earlier fetch or setter left
                // there, since it is a shared singleton.
                if (result.first == 0) {
                    //成功  共享数据
                    BroadcastAssistantHolder.getInstance().broadcastAssistant.bAssistantEnable = (
                        result.second
                    )
                }
                withContext(Dispatchers.Main) { _requestState.value = result.first to 0 }
            }
            val audioInfoReq = launch(Dispatchers.IO) {
                val result = getAudioInfo(
                    deviceForSetting.getDevID(),
                    channelIndex, streamIndex
                )
                if (result.first == 0) {
                    // A success whose response lacks audioInfo leaves the holder untouched;
                    // missing id or name fields become empty strings after UTF-8 decoding.
                    result.second?.broadcastAssistant?.audioInfo?.let {
                        val audios = BroadcastAssistantHolder.getInstance().broadcastAssistant
                        audios.broadcastAudioInfo = (
                            BroadcastAudioInfo(
                                it.audioLibId?.decodeToUTF8() ?: "",
                                it.audioName?.decodeToUTF8() ?: ""
                            )
                        )
                    }
                    // Unlike the other four requests, a failure here posts nothing, so observers
                    // see no entry with index 1.
                    withContext(Dispatchers.Main) { _requestState.value = result.first to 1 }
                }
            }
            val audioLoopReq = launch(Dispatchers.IO) {
                val result = getAudioLoop(
                    deviceForSetting.getDevID(),
                    channelIndex, streamIndex
                )
                if (result.first == 0) {
                    val audios = BroadcastAssistantHolder.getInstance().broadcastAssistant
                    audios.interval = result.second
                }
                withContext(Dispatchers.Main) { _requestState.value = result.first to 2 }
            }
            val audioPlanReq = launch(Dispatchers.IO) {
                val result = getAudioPlan(
                    deviceForSetting.getDevID(),
                    channelIndex, streamIndex
                )
                if (result.first == 0) {
                    // A missing iEnable in the response is stored as 0.
                    result.second?.let {
                        val audio = BroadcastAssistantHolder.getInstance().broadcastAssistant
                        audio.assistantAudioPlan = (
                            PlanBean(
                                it.broadcastAssistant?.audioPlan?.plan,
                                it.broadcastAssistant?.audioPlan?.iEnable ?: 0
                            )
                        )
                    }
                }
                withContext(Dispatchers.Main) { _requestState.value = result.first to 3 }
            }
            // Like the other requests, a failed volume read still posts its code with index 4 so
            // the UI can react.
            val audioVolumeReq = launch(Dispatchers.IO) {
                val result = getAudioVolume(
                    deviceForSetting.getDevID(),
                    channelIndex, streamIndex
                )
                if (result.first == 0) {

                    BroadcastAssistantHolder.getInstance().broadcastAssistant.iVolume = result.second
                }
                withContext(Dispatchers.Main) { _requestState.value = result.first to 4 }
            }
            //等待完成
            assistantEnableReq.join()
            audioInfoReq.join()
            audioLoopReq.join()
            audioPlanReq.join()
            audioVolumeReq.join()
            withContext(Dispatchers.Main) {
                // postValue queues delivery on the main looper, so loading observers get true
                // after broadcastAssistantInfo below has already been set synchronously.
                _loading.postValue(true)
                //将共享后的数据赋值给LiveData
                broadcastAssistantInfo.value = BroadcastAssistantHolder.getInstance().broadcastAssistant
                setLoadingState(dismissLoading = true)
            }
        }
    }

    /**
     * 强制刷新
     */
    fun refreshBroadcastAssistantInfo() {
     // Republishes the holder's current values without contacting the device, for example after
     // another screen changed the holder.
     broadcastAssistantInfo.value = BroadcastAssistantHolder.getInstance().broadcastAssistant
    }

    /**
     * 设置广播助手的音量
     */
    fun setVolume(volume :Int){
        setLoadingState("")
        viewModelScope.launch(Dispatchers.IO) {
            // The call returns only a result code; 0 is success.
            val code = setAudioVolume(deviceForSetting.getDevID(), channelIndex, streamIndex, volume)
            withContext(Dispatchers.Main) {
                if (code == 0) {
                    setLoadingState(dismissLoading = true)
                    // The holder is updated only after the device accepts the volume, so it keeps
                    // matching the device; broadcastAssistantInfo is not republished here, only
                    // volumeSetSuccess.
                    BroadcastAssistantHolder.getInstance().broadcastAssistant.iVolume = volume
                    volumeSetSuccess.value = true
                } else {
                    setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        }
    }

    /**
     * 设置音频信息
     */
    fun setBroadcastAssistantAudioInfo(audioId: String, audioName: String) {
        setLoadingState("")
        viewModelScope.launch(Dispatchers.IO) {
            // Only the name is encoded before sending; the holder below keeps the plain name, the
            // same form the fetch stores after decoding.
            val code =
                setAudioInfo(deviceForSetting.getDevID(), channelIndex, streamIndex, audioId, audioName.encodeFromUTF8())
            withContext(Dispatchers.Main) {
                if (code == 0) {
                    setLoadingState(dismissLoading = true)
                    BroadcastAssistantHolder.getInstance().broadcastAssistant.broadcastAudioInfo = (
                        BroadcastAudioInfo(
                            audioId, audioName
                        )
                    )
                    broadcastAssistantInfo.value = BroadcastAssistantHolder.getInstance().broadcastAssistant
                } else {
                    setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        }
    }

    /**
     * 设置音频循环时长
     */
    fun setBroadcastAssistantAudioLoop(interval: String) {
        setLoadingState("")
        viewModelScope.launch(Dispatchers.IO) {
            // The interval is sent and stored as a String, the same form the fetch writes into the
            // holder's interval.
            val code = setAudioLoop(deviceForSetting.getDevID(), channelIndex, streamIndex, interval)
            withContext(Dispatchers.Main) {
                if (code == 0) {
                    setLoadingState(dismissLoading = true)
                    BroadcastAssistantHolder.getInstance().broadcastAssistant.interval = interval
                    broadcastAssistantInfo.value =
                        BroadcastAssistantHolder.getInstance().broadcastAssistant
                } else {
                    setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        }
    }


    /**
     * Turns the broadcast assistant on or off and, on success, mirrors the new state in the holder
     * and republishes it.
     */
    fun setBroadcastAssistantEnable(enable: Boolean) {
        setLoadingState("")
        viewModelScope.launch(Dispatchers.IO) {
            // The Boolean is passed through as is; success is again code 0.
            val code = setAssistantEnable(deviceForSetting.getDevID(), channelIndex, streamIndex, enable)
            withContext(Dispatchers.Main) {
                if (code == 0) {
                    setLoadingState(dismissLoading = true)
                    BroadcastAssistantHolder.getInstance().broadcastAssistant.bAssistantEnable = (
                        enable
                    )
                    broadcastAssistantInfo.value =
                        BroadcastAssistantHolder.getInstance().broadcastAssistant
                } else {
                    setLoadingState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        }
    }

}
