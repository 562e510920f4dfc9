/*
 * Drives a device preview player for a settings screen and publishes its state through LiveData.
 * initPlayer must run first: it stores the device and channel, creates the player and registers
 * this object as its video listener, and until then every player call is a no-op through the null
 * player. Player callbacks feed updateStatus, which on channelStatus 1 starts a login check gated
 * by playAllowed so only one runs at a time, and onVideoViewAdd, which configures fish-eye display
 * before publishing the view. verifyPassword reports results through authResultLiveData and the
 * base UI state.
 */
package playersetting

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.RequestExecutor
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPDisplayInfoFishEye
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.DeviceSettingManagerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.filter.codes.ServiceLocator
import app.devicesetting.pwd.DeviceWakeUpViewModel

class PlayerForSettingViewModel : DeviceWakeUpViewModel(), IPCMediaPlayer.OnVideoChangeListener {

    private var player: IPCMediaPlayer? = null

    private var deviceSetting: DeviceForSetting? = null
    private var channelId = -1

    /**
     * The custom getter reads the backing field only when called, so declaring statusData on the
     * next line is fine.
     */
    val statusLiveData : LiveData<IPCAppBaseConstants.PlayerAllStatus> get() = statusData
    private val statusData = MutableLiveData<IPCAppBaseConstants.PlayerAllStatus>()
    //为false时不再发起用户校验，校验失败后恢复为true
    private var playAllowed = true
    val authResultLiveData : LiveData<Boolean> get() = authResultData
    private val authResultData = MutableLiveData<Boolean>()

    val videoViewLiveData : LiveData<TPTextureGLRenderView> get() = videoViewData
    private val videoViewData = MutableLiveData<TPTextureGLRenderView>()

    /**
     * Null before initPlayer and after releasePlayer.
     */
    val playerStatus get() = player?.getPlayerStatus()
    /**
     * With no player this reports stopped, so restartPreviewIfStopped calls startPreview, which
     * then does nothing through the null player.
     */
    val isPlayerStopped get() = player?.isInStopStatus() ?: true

    fun initPlayer(
        context: Context, deviceSetting: DeviceForSetting,
        streamType: Int, channelId: Int, isMicphoneUsed: Boolean = false
    ) {
        this.deviceSetting = deviceSetting
        this.channelId = channelId
        this.player = IPCMediaPlayer(
            context, deviceSetting.getDevID(), streamType, false, channelId, null, isMicphoneUsed
        )
        this.player?.videoViewChangeListener = this
    }

    /**
     * Releases the player with the ViewModel so it does not outlive the screen.
     */
    override fun onCleared() {
        super.onCleared()
        releasePlayer()
    }

    fun releasePlayer() {
        player?.release()
        // Dropping the reference turns later player calls into no-ops and makes isPlayerStopped
        // true.
        player = null
    }

    fun restartPreviewIfStopped() {
        if (isPlayerStopped) {
            startPreview()
        }
    }

    fun setInBackground(state : Boolean){
        player?.isInBackground = state
    }

    fun snapShot() {
        player?.snapShot(TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), 3)
    }

    fun startPreview() {
        player?.startPreview(
            TPDeviceInfoStorageContext.getIPCBizMediaDelegate(),
            deviceSetting?.defaultQuality ?: 1
        )
    }

    fun stopPreview() {
        player?.stopPreview()
    }

    override fun onWakeUpChanged(isWakeUp: Boolean) {
        deviceSetting?.let {
            // This return exits onWakeUpChanged itself, because let is inline, so no wake-up
            // request is sent for devices without wake-up enabled.
            if (!it.isDeviceWakeUpEnable) {
                return
            }
            reqWakeUp(it, channelId, isWakeUp)
        }
    }

    override fun onRestartPlay() {
        restartPreviewIfStopped()
    }

    override fun onVideoProgressUpdate(currentTime: Long) {}

    override fun onVolumeChange(status: IPCAppBaseConstants.PlayerAllStatus) {
        updateStatus(status)
    }

    override fun onRecording(status: IPCAppBaseConstants.PlayerAllStatus) {
        updateStatus(status)
    }

    override fun onVideoViewAdd(videoView: TPTextureGLRenderView?, player: IPCMediaPlayer) {
        // Both the device info and the view are required; otherwise no view is published.
        val deviceInfo = deviceSetting ?: return
        videoView ?: return
        // Runs on Dispatchers.Default, which is why the view is delivered with postValue rather
        // than value.
        viewModelScope.launch(Dispatchers.Default) {
            if (deviceInfo.isDeviceSupportFishEye) {
                val displayInfoFishEye = TPDisplayInfoFishEye(
                    deviceInfo.isFishEyeCircle,
                    deviceInfo.isFishEyeCenterCalibration,
                    deviceInfo.fishEyeInvalidPixelRatio,
                    deviceInfo.fishEyeCirlceCenterX.toInt(),
                    deviceInfo.fishEyeCircleCenterY.toInt(),
                    deviceInfo.fishEyeRadius.toInt()
                )
                // Display info and mode are applied before posting, so observers receive an
                // already configured view.
                videoView.setDisplayInfo(displayInfoFishEye)
                videoView.setDisplayMode(8)
            }
            videoViewData.postValue(videoView)
        }
    }

    override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) {
    }

    override fun onVideoViewRemove() {
    }

    override fun updateStatus(status: IPCAppBaseConstants.PlayerAllStatus) {
        viewModelScope.launch(Dispatchers.Default){
            // Every status with channelStatus 1 calls the check; the playAllowed gate inside it
            // drops repeats while one is pending.
            if (status.channelStatus == 1) {
                player?.apply { checkUserInfoAndPlay(this) }
            }
            // The status is posted even when a check was started, so observers see it before the
            // check result arrives.
            statusData.postValue(status)
        }
    }

    fun enableCellularPlay() {
        this.player?.allowCellularPlay()
    }

    //检查登陆状态和播放权限
    fun checkUserInfoAndPlay(player: IPCMediaPlayer) {
        val deviceInfo = deviceSetting ?: return
        val deviceId = deviceInfo.getDevID()
        // This local channel ID is only used for isSharedDevice; the request itself passes the
        // channelId field given to initPlayer.
        val channelId = deviceInfo.getChannelID()
        // updateStatus calls this from Default threads, so the test and clear of playAllowed must
        // be atomic. Playback is blocked until the result arrives.
        synchronized(this) {
            if (!playAllowed) {
                return
            }
            player.setAllowPlay(false)
            playAllowed = false
        }

        RequestExecutor.executeRequest(
            scope = viewModelScope,
            request = {
                TPDeviceInfoStorageContext.checkUserInfo(deviceId, this@PlayerForSettingViewModel.channelId)
            },
            callback = { result: Int ->
                when (val errCode = result) {
                    0 -> {
                        // Success re-enables play but leaves playAllowed false, so no further
                        // checks start until a failure resets it.
                        player.setAllowPlay(true)
                    }
                    -40401 -> {
                        // An empty stored password picks -600812, any other password -600806, and
                        // the login flag is cleared before preview stops.
                        val stopCode = if (TextUtils.isEmpty(deviceInfo.password)) {
                            -600812
                        } else {
                            -600806
                        }
                        DeviceSettingManagerImpl.setLoginFlag(false, deviceId)
                        player.stopPreview(stopCode)
                        // Each failure branch sets playAllowed back to true so the next
                        // channelStatus 1 retries the check.
                        playAllowed = true
                    }
                    -20506 -> {
                        // For -20506, a shared device on this channel stops with -27001; otherwise
                        // the received code is passed through unchanged.
                        val stopCode = if (deviceInfo.isSharedDevice(channelId)) {
                            -27001
                        } else {
                            errCode
                        }
                        player.stopPreview(stopCode)
                        playAllowed = true
                    }
                    else -> {
                        player.stopPreview(errCode)
                        playAllowed = true
                    }
                }
            }
        )
    }

    fun verifyPassword(pwd : String){
        deviceSetting?.let {
            val deviceId = it.getDevID()
            val channelId = it.getChannelID()
            // The callback dismisses loading for every result and updates the login flag to match
            // success or failure.
            RequestExecutor.executeRequest(scope = viewModelScope, request = {
                SettingManagerContext.verifyDevicePassword(
                    deviceId, channelId, this@PlayerForSettingViewModel.channelId, pwd, false
                )
            }, callback = { errorCode: Int ->
                updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    DeviceSettingManagerImpl.setLoginFlag(true, deviceId)
                    authResultData.value = true
                }else{
                    DeviceSettingManagerImpl.setLoginFlag(false, deviceId)
                    // Only -40401 publishes false; other failures show the network error message
                    // as a toast and leave authResultLiveData unchanged.
                    if (errorCode == -40401) {
                        authResultData.value = false
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
            updateBaseUIState("")
        }
    }

    override fun onDataReceived() {

    }
}
