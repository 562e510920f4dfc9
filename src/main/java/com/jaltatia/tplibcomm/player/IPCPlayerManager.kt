/*
 * Serves as the Kotlin facade over the native IPCMediaPlayer library. Touching the object for the
 * first time loads c++_shared and then IPCMediaPlayer, and only after that can its external
 * functions resolve. Most public methods pass their arguments unchanged to a private native
 * counterpart, while initClientInfo also collects the device's IP addresses before forwarding.
 * Native code calls back into the static onMediaSaveCallback, which hands the result to whatever
 * listener sits in mediaSaveCallback, so that field is state shared between the native side and
 * the app. Network state, model paths and cellular traffic reminders are pushed straight into
 * native code.
 */
package com.jaltatia.tplibcomm.player

import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo

object IPCPlayerManager {

    /**
     * Used as the fixed suffix of every key built by getDisplayModeKey.
     */
    const val DISPLAY_MODE_KEY = "DisplayMode"

    /**
     * Holds a single listener, so assigning a new one replaces the old. While it is null, save
     * results reported by native code are silently dropped.
     */
    var mediaSaveCallback: MediaSaveCallback? = null

    var previewBufferDuration = -1

    var decodeMode = 0

    /**
     * Loads c++_shared first so the shared C++ runtime is present when IPCMediaPlayer is linked.
     * If either load fails, System.loadLibrary throws UnsatisfiedLinkError and initialization of
     * the object fails with it.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("IPCMediaPlayer")
    }

    /**
     * The private static forwarder passes its arguments by position, so its parameter names differ
     * from these while the order matches.
     */
    interface MediaSaveCallback {
        fun onMediaSaveCallback(
            streamType: Int,
            success: Boolean,
            deviceId: Array<String>,
            channelId: String,
            errorCode: IntArray,
            time: LongArray
        )
    }

    /**
     * 由native层回调，转发给mediaSaveCallback
     */
    @JvmStatic
    private fun onMediaSaveCallback(
        saveType: Int,
        success: Boolean,
        failFilePath: Array<String>,
        imgOrVideoPath: String,
        errorCode: IntArray,
        time: LongArray
    ) {
        // With no listener set, run is skipped and the native result goes nowhere.
        mediaSaveCallback?.run {
            this.onMediaSaveCallback(
                saveType,
                success,
                failFilePath,
                imgOrVideoPath,
                errorCode,
                time
            )
        }
    }

    /**
     * Forces displayMode into the set allowed for the install mode, falling back to a default when
     * it is outside. installMode 0 keeps 7, 6, 1, 2 or 3 and otherwise gives 7; any other
     * installMode keeps 8, 4 or 9 and otherwise gives 8. For example, (0, 4) gives 7, (1, 6) gives
     * 8 and (1, 9) stays 9.
     */
    fun fixDisplayModeByInstallMode(installMode: Int, displayMode: Int): Int {
        var tempDisplayMode = displayMode

        if (installMode == 0) { // 桌装
            if (tempDisplayMode != 7
                && tempDisplayMode != 6
                && tempDisplayMode != 1
                && tempDisplayMode != 2
                && tempDisplayMode != 3
            ) {
                tempDisplayMode = 7
            }
        } else { // 吸顶
            if (tempDisplayMode != 8
                && tempDisplayMode != 4
                && tempDisplayMode != 9
            ) {
                tempDisplayMode = 8
            }
        }
        return tempDisplayMode
    }

    /**
     * 获取设备封面的接口
     *
     * @param deviceID  设备id
     * @param channelId 通道id
     * @return 第一帧图片的地址
     */
    fun getDeviceCover(deviceID: String, channelId: Int): String? {
        return getDeviceCoverNative(deviceID, channelId)
    }

    private external fun getDeviceCoverNative(deviceId: String, channelId: Int): String


    /**
     * 获取原始设备第一帧图片 进入设备详情的封面 不能覆盖设备
     */
    fun getRawDeviceCover(deviceID: String, channelId: Int): String? {
        return getRawDeviceCoverNative(deviceID, channelId)
    }

    private external fun getRawDeviceCoverNative(deviceId: String, channelId: Int): String?

    /**
     *  获取通道预览图片
     * @return 图片的uri
     */
    fun getSnapShotUri(deviceID: String, channelId: Int, type: Int): String? {
        return getSnapShotUriNative(deviceID, channelId, type)
    }

    private external fun getSnapShotUriNative(deviceId: String?, channelId: Int, type: Int): String?

    /**
     * 获取播放连接的key 用于缓存中保存记录显示模式。
     */
    fun getDisplayModeKey(deviceID: String, channelId: Int, userName: String): String {
        // Joins the parts with no separator, so deviceID "abc", channelId 1 and userName "u" give
        // "abc1uDisplayMode".
        return deviceID + channelId + userName + DISPLAY_MODE_KEY
    }

    /**
     * @param high true 高，false标清
     */
    fun getPanoramaUrl(deviceID: String, channelId: Int, high: Boolean): String {
        return getPanoramaUrlNative(deviceID, channelId, high)
    }

    private external fun getPanoramaUrlNative(
        deviceId: String,
        channelId: Int,
        high: Boolean
    ): String


    fun getPresetUrl(deviceID: String, channelId: Int, high: Int): String {
        return getPresetUrlNative(deviceID, channelId, high)
    }

    private external fun getPresetUrlNative(deviceId: String, channelId: Int, high: Int): String

    /**
     * 初始化本地录像回放uri
     */
    fun initIPCMediaUriProvider(appDataPath: String) {
        // The Int status that the native call returns is not passed on, so the caller gets no sign
        // of failure.
        initIPCMeidaUriProviderNative(appDataPath)
    }

    private external fun initIPCMeidaUriProviderNative(appDataPath: String?): Int

    /**
     * As with initIPCMediaUriProvider, the native status code is dropped here.
     */
    fun initServerInfo(token: String, serviceUrlInfo: ServiceUrlInfo) {
        initServerInfoNative(token, serviceUrlInfo)
    }

    private external fun initServerInfoNative(
        cloudToken: String,
        serviceUrlInfo: ServiceUrlInfo?
    ): Int

    fun initClientInfo(
        clientUUID: String, clientVersion: String, clientType: String, ospf: String,
        netType: String, locale: String, model: String, dnsIP1: String, dnsIP2: String
    ) {
        // Reads the device's addresses at the moment of the call. Later network changes are
        // reported separately through notifyNetworkChange.
        val localIPv4Array: List<String> = TPNetworkUtils.getAllIPAddress()
        // Passes arguments by position: ospf arrives natively as apOSType, locale as lcID and
        // model as deviceModel.
        initClientInfoNative(
            clientUUID,
            clientVersion,
            clientType,
            ospf,
            netType,
            locale,
            model,
            dnsIP1,
            dnsIP2,
            localIPv4Array
        )
    }

    private external fun initClientInfoNative(
        clientUUID: String, clientVersion: String, clientType: String, apOSType: String,
        netType: String, lcID: String, deviceModel: String, dnsIP1: String, dnsIP2: String,
        ipv4Array: List<String>
    ): Int

    // 设置使用新的quic进行推流
    fun setUseNewQuic(enable: Boolean) {
        setUseNewQuicNative(enable)
    }

    private external fun setUseNewQuicNative(enable: Boolean)

    /**
     * Takes the same delegate type as getDalraNiaEventDelegate below and returns a Long produced
     * by native code.
     */
    external fun getCloudStorageEventDelegate(
        deviceId: String,
        channelId: Int,
        virtualEnable: Boolean,
        accountId: String,
        cloudStorageEventDelegate: IPCMediaPlayer.IPCCloudStorageEventDelegate
    ): Long

    external fun getDalraNiaEventDelegate(cloudStorageEventDelegate: IPCMediaPlayer.IPCCloudStorageEventDelegate): Long

    /**
     * 配置IPC设备的视频精细算法模型目录
     * @param neuralNetDir 沙盒目录的哪一个或两个模型，如果列表填 "model1.nb" ，更新算法会更新这个名字的文件，用户只管把模型改好名放进去就可以
     * @param v1ParamsPath 模型对应的反序列化文件 "model1.sym"
     */
    external fun setVideoModelPath(neuralNetDir: String?, v1ParamsPath: String?)

    external fun setAudioModelPath(value: String?)

    //声音的算法判断
    external fun setAudioAlgorithmVersion(version: Int)

    //设置网络变化
    external fun notifyNetworkChange(
        isWifiOn: Boolean,
        ssId: String?,
        ipv4: String?,
        v4Array: List<String?>,
        v6Array: String?,
        wifiSignal: Int
    )

    //设置网络类型和子类型
    external fun setNetworkType(netType: Int, subNetType: Int)

    /**
     * @param bitConf 决定是否强制使用精细算法，bit 0，第一个模型，bit 2 第二个模型
     */
    external fun setDeepLearningModel(bitConf: Int)

    //获取流量统计数
    external fun getDataTrafficUsage(): Long

    //开启流量的统计
    external fun allowCellularTrafficUsage()

    //停止计数
    external fun clearCellularTrafficUsage()

    //增加流量
    external fun increaseDataTrafficUsage(incream: Long)

    //获取提示的状态
    external fun getRemindState(): Int

    /**
     * Returns one Int, while setNetworkType takes both a type and a subtype.
     */
    external fun getNetworkType(): Int

    //设置提醒的状态
    external fun setRemindState(state: Int)

    //关闭提示的阈值，只关闭本阈值
    external fun closeCellularRemind()

    //更新提示的阈值
    external fun updateCellularRemind(remindValue: Int)

    //获取这次提示的阈值
    external fun getCellularRemindThreshold(): Int

    //是否开启提示了
    external fun isCellularRemindEnable(): Boolean

    //开启提示
    external fun enableCellularRemind(enable: Boolean)


}
