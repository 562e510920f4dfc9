/*
 * Loads, displays and saves one device stream's video encoding settings for data-bound Android
 * views. A query goes through requestVideoSetting, and a save goes through saveVideoInfo; both
 * call deviceRepository with a DevCallback. On success, updateUiState re-reads the capability and
 * current info stored under channelIndex3 and refreshes the ObservableField strings. Progress is
 * published through three LiveData flags: loading, refreshing and saving. The option-list getters
 * read the lateinit videoCapability, so updateUiState must have run before any of them is called.
 * In multi-channel mode every channel in channelList is targeted at once, and the screen shows a
 * shared placeholder string instead of real values.
 */
package devicesetting.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelBatchResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class VideoSettingViewModel : SettingBaseViewModel() {
    /**
     * When true, saves target every channel ID in channelList and send emptyVideoInfo, and the
     * display fields show the multi-channel placeholder. Smart codec is also turned off.
     */
    var multiChannel = false
    /**
     * Cleared at the start of each query response and set only on success, so that updateUiState
     * fills in real values only after a successful fetch.
     */
    private var detailVisible = false
    private var videoInfo: DeviceVideoInfoBean? = null
    /**
     * Assigned only in updateUiState. Calling any getter that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoCapability: DeviceVideoCapabilityBean
    /**
     * Key for the capability and info lookups, and passed through to setVideoInfo. Smart codec can
     * be edited and toggled only when it is 0.
     */
    var channelIndex3 = 0
    var extraLongStorage = ExtraLongStorageInfo()

    /**
     * Display text for each setting, written only by updateUiState: a real value, the
     * multi-channel placeholder, or "".
     */
    val resolution: ObservableField<String> = ObservableField("")
    val frameRate: ObservableField<String> = ObservableField("")
    val bitrateType: ObservableField<String> = ObservableField("")
    val quality: ObservableField<String> = ObservableField("")
    val digitalQuality: ObservableField<String> = ObservableField("")
    val bitrate: ObservableField<String> = ObservableField("")
    val encodeType: ObservableField<String> = ObservableField("")

    val smartCodecEnabled: ObservableField<Boolean> = ObservableField(false)
    val smartCodecOn: ObservableField<Boolean> = ObservableField(false)
    /**
     * Written in updateUiState but never read in this class.
     */
    private val smartCodecHint: ObservableField<Boolean> = ObservableField(true)
    val title: ObservableField<String> = ObservableField("")

    var channelList = ArrayList<ChannelForSetting>()
        private set
    /**
     * Every field holds -1 or "". It is the bean sent for multi-channel saves, and its
     * isNotNeedModify decides whether the request is skipped.
     */
    var emptyVideoInfo = DeviceVideoInfoBean(
        -1, "", "", -1, -1, -1L, -1,
        -1
    )
        private set

    /**
     * Set to false in onLoading and to true once a query response arrives, whether it succeeds or
     * fails.
     */
    private val _loading: MutableLiveData<Boolean> = MutableLiveData(false)//完成加载
    val loading: LiveData<Boolean>
        get() = _loading
    private val _refreshing: MutableLiveData<Boolean> = MutableLiveData(false)//完成保存信息
    val refreshing: LiveData<Boolean>
        get() = _refreshing
    private val _saving: MutableLiveData<Boolean> = MutableLiveData(false)//完成设置
    val saving: LiveData<Boolean>
        get() = _saving

    /**
     * Resolved once, on first access, from the selectedDeviceId, streamIndex and channelIndex in
     * effect at that moment. Later changes to those values are not seen here, whereas
     * requestVideoSetting looks the setting up fresh on every call.
     */
    @get:JvmName("getLazyDeviceSetting")
    private val deviceSetting: DeviceForSetting by lazy {
        deviceRepository.getDeviceSettingById(
            selectedDeviceId,
            streamIndex, channelIndex
        )
    }


//****************************** 数据处理 ******************************//

    // 码率范围
    fun getBitrateValues(): List<Long> {
        // Zero and negative entries are dropped and the order is kept. For example, [0, 512, 1024]
        // gives [512, 1024].
        return videoCapability.bitrateArray.asList().filter { it > 0 }
    }

    // 码率范围-显示用
    fun getBitrateStrings(): List<String> {
        return getBitrateValues().map { it.toString() }
    }

    // 帧率范围
    fun getFrameRateValues(): List<Int> {
        return videoCapability.frameRateArray.asList().filter { it > 0 }
    }

    // 帧率范围-显示用
    fun getFrameRateStrings(): List<String> {
        // Each stored value carries a 0x10000 offset that is removed for display. For example,
        // 0x10019 (65561) is shown as "25". updateUiState applies the same subtraction.
        val showFrameRateValues = getFrameRateValues().map { it - 0x10000 }
        return showFrameRateValues.map { it.toString() }
    }


    // 分辨率范围
    fun getResolutionStrings(): List<String> {
        // Null and empty entries are removed. The remaining strings are shown exactly as the
        // device reports them.
        return videoCapability.resolutionStrList.filterNotNull().filter { it.isNotEmpty() }
    }


    // 数字画质范围-显示用
    fun getDigitalQualityStrings(): List<String> {
        val list: MutableList<String> = ArrayList()
        val range = videoCapability.digitalQualityRange
        // Only an exact two-element [min, max] range produces options, and both ends are included.
        // [1, 3] gives "1", "2", "3". If min is greater than max, or the size is anything other
        // than 2, the list is empty.
        if (range.size == 2) {
            for (i in range[0]..range[1]) {
                list.add(i.toString())
            }
        }
        return list
    }

    // 画质范围-显示用
    fun getQualityStrings(): List<String> {
        val list: MutableList<String> = ArrayList()
        for (quality in videoCapability.qualityArray) {
            // One label per entry, in capability order. Codes other than 3 or 5 fall back to the
            // default label.
            list.add(BaseApplication.getInstance().getString(getQualityStrRes(quality)))
        }
        return list
    }

    /**
     * Only codes 3 and 5 have their own string. Every other value, including 0 and negatives, maps
     * to quality_level_default.
     */
    fun getQualityStrRes(result: Int): Int {
        return when (result) {
            3 -> StringRes.quality_level_3
            5 -> StringRes.quality_level_5
            else -> StringRes.quality_level_default
        }
    }


    // 智能编码范围-显示用
    fun getSmartCodecOptions(): List<String> {
        return if (videoCapability.supportSmartCodec) listOf(
            BaseApplication.getInstance().getString(StringRes.smart_codec_on),
            BaseApplication.getInstance().getString(StringRes.smart_codec_off)
        ) else emptyList()
    }

    // 码率类型范围-显示用
    fun getBitrateTypeOptions(): List<String> {
        // CBR and VBR are both offered when the capability lists no bitrate types.
        val list =
            mutableListOf(
                BaseApplication.getInstance()
                    .getString(StringRes.video_bitrate_type_cbr),
                BaseApplication.getInstance()
                    .getString(StringRes.video_bitrate_type_vbr)
            )
        val supportList = videoCapability.bitrateTypeStrList
        if (supportList.isNotEmpty()) {
            list.clear()
            supportList.forEach {
                // A non-empty capability list replaces the default, keeping the device's order.
                // Unrecognised entries add nothing, so a list containing only unknown values
                // leaves the options empty.
                if (it == "vbr") list.add(
                    BaseApplication.getInstance()
                        .getString(StringRes.video_bitrate_type_vbr)
                )
                if (it == "cbr") list.add(
                    BaseApplication.getInstance()
                        .getString(StringRes.video_bitrate_type_cbr)
                )
            }
        }
        if (multiChannel) {
            // In multi-channel mode the CBR label is removed when no channel reports getVender()
            // == 1. remove drops only the first matching label.
            val allChannelIsNotOurs = channelList.all { it.getVender() != 1 }
            if (allChannelIsNotOurs) list.remove(
                BaseApplication.getInstance()
                    .getString(StringRes.video_bitrate_type_cbr)
            )
        }
        return list.toList()
    }

    fun getBitrateTypeStrRes(bitRateType: String): Int {
        // Matching is case-sensitive, so "VBR" maps to the unknown label.
        return when (bitRateType) {
            "vbr" -> return StringRes.video_bitrate_type_vbr
            "cbr" -> return StringRes.video_bitrate_type_cbr
            else -> StringRes.bitrate_type_unknown
        }
    }

    // 编码类型范围-显示用
    fun getEncodeTypeOptions(): List<String> {
        val list: MutableList<String> = ArrayList()
        // 1 adds the H.264 label and 2 adds H.265. Any other code is skipped.
        for (i in videoCapability.encodeTypeArray) {
            if (i == 1) list.add(BaseApplication.getInstance().getString(StringRes.video_encode_type_h264))
            if (i == 2) list.add(BaseApplication.getInstance().getString(StringRes.video_encode_type_h265))
        }
        return list.toList()
    }

    /**
     * Every value except 1, including 0 or unknown codes, is labelled H.265.
     */
    fun getEncodeTypeStrRes(result: Int): Int {
        return when (result) {
            1 -> StringRes.video_encode_type_h264
            else -> StringRes.video_encode_type_h265
        }
    }

    // 是否支持数字画质
    fun isDigitalQualitySupported(): Boolean {
        return deviceSetting.isSupportDigitalQuality
    }

    // 可编辑码率/数字画质
    fun canEditBitrate(): Boolean {
        // With digital quality supported, editing is allowed in multi-channel mode or when the
        // current bitrate type is "vbr". Without that support, this always returns false.
        return if (isDigitalQualitySupported()) {
            multiChannel || videoInfo?.bitrateTypeStr == "vbr"
        } else false
    }

    // 码率/数字画质固定
    fun isBitrateFixed(): Boolean {
        // The same condition as canEditBitrate, but it applies only when digital quality is not
        // supported.
        return if (!isDigitalQualitySupported()) {
            multiChannel || videoInfo?.bitrateTypeStr == "vbr"
        } else false
    }


//****************************** 网络请求 ******************************//

    // 超长存储
    fun loadExtraLongStorage(flag: Boolean) {
        // Cleared first so that an observer sees a fresh true only after this request succeeds.
        _saving.value = false
        deviceRepository.reqGetExtraLongStorage(
            viewModelScope,
            deviceSetting.getCloudDeviceID(),
            channelIndex,
            streamIndex,
        ) { error ->
            showLoadingResult(flag)
            when (error) {
                0 -> {
                    // Copies the two fields from the shared SettingManagerContext result into this
                    // model's own ExtraLongStorageInfo.
                    extraLongStorage =
                        SettingManagerContext.getExtraLongStorageInfo().run {
                            ExtraLongStorageInfo(
                                isExtraLongStorageEnabled,
                                extraLongStorageType
                            )
                        }

                    _saving.value = true
                }

                else -> {
                    updateBaseUIState(
                        showToastMsg = TPNetworkContext.getErrorMessage(error)
                    )
                }
            }
        }
    }

    // 音视频参数查询
    fun requestVideoSetting(flag: Boolean) {
        // Looked up on each call rather than through the lazy deviceSetting, so the
        // extra-long-storage support check reflects the current indices.
        val setting = deviceRepository.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
        // Multi-channel queries cover every channel in channelList; otherwise only channelIndex is
        // queried.
        val channelIds = if (multiChannel) channelList.map { it.getChannelID() }
            .toIntArray() else intArrayOf(channelIndex)
        deviceRepository.setAudioCodec(
            viewModelScope,
            setting.getCloudDeviceID(),
            streamIndex,
            channelIds,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // Reset before the error code is checked, so a failed query leaves the display
                    // fields blank on the next updateUiState.
                    detailVisible = false
                    when (response.error) {
                        0 -> {
                            detailVisible = true
                            updateUiState()
                            // Marks the load as done before any extra-long-storage request starts;
                            // that request reports through the saving flag.
                            setLoading(true)
                            // When extra-long storage is supported, the loading indicator is
                            // dismissed inside loadExtraLongStorage's callback rather than here.
                            if (setting.isSupportExtraLongStorage) {
                                loadExtraLongStorage(flag)
                            } else {
                                showLoadingResult(flag)
                            }
                        }

                        else -> {
                            showLoadingResult(flag)
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                            setLoading(true)
                        }
                    }
                }

                // With flag true, a blocking loading state is shown through the base UI state;
                // otherwise setEnabled(true) is called instead. Both branches mark loading as
                // false.
                override fun onLoading() {
                    if (flag) {
                        updateBaseUIState("")
                    } else setEnabled(true)
                    setLoading(false)
                }
            }
        )
    }

    /**
     * Pairs with onLoading: flag true dismisses the loading indicator, flag false calls
     * setEnabled(false).
     */
    private fun showLoadingResult(flag: Boolean) {
        if (flag) updateBaseUIState(
            dismissLoading = true
        ) else setEnabled(false)
    }

    // 保存视频设置
    fun saveVideoInfo(
        encodeType: Int = videoInfo?.encodeType ?: 1,  // 编码方案
        resolutionStr: String = videoInfo?.resolutionStr ?: "",  // 分辨率
        bitrateTypeStr: String = videoInfo?.bitrateTypeStr ?: "",  // 码率类型
        quality: Int = videoInfo?.quality ?: 0,  // 画质
        frameRate: Int = videoInfo?.frameRate ?: 0,  // 帧率
        bitrate: Long = videoInfo?.bitrate ?: 0L,  // 码率
        smartCodec: Int? = videoInfo?.smartCodec,  // 智能编码
        digitalQuality: Int = if (isDigitalQualitySupported()) videoInfo?.digitalQuality
            ?: 0 else -1,  // 数字画质
        flag: Boolean = false
    ) {
        // Every parameter defaults to the current videoInfo value, so callers pass only what
        // changes. If videoInfo is null, the defaults are encode type 1, empty strings and zeros.
        val info =
            if (multiChannel) {
                emptyVideoInfo
            } else {
                // smartCodec is sent only to NVRs, or when it is exactly 0 or 1. Otherwise it is
                // sent as null, which drops an inherited value such as 2.
                if (deviceSetting.isNVR() || smartCodec == 0 || smartCodec == 1) {
                    DeviceVideoInfoBean(
                        encodeType, resolutionStr, bitrateTypeStr, quality, frameRate, bitrate, smartCodec,
                        digitalQuality
                    )
                } else {
                    DeviceVideoInfoBean(
                        encodeType, resolutionStr, bitrateTypeStr, quality, frameRate, bitrate, null,
                        digitalQuality
                    )
                }
            }
        // A multi-channel save with nothing to change sends no request and only calls setFlag.
        if (multiChannel && info.isNotNeedModify) {
            setFlag(flag)
            return
        }
        // The channel IDs are built the same way as in requestVideoSetting.
        deviceRepository.setVideoInfo(
            viewModelScope,
            deviceSetting.getCloudDeviceID(),
            streamIndex,
            if (multiChannel) channelList.map { it.getChannelID() }
                .toIntArray() else intArrayOf(channelIndex),
            info,
            channelIndex3,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    when (response.error) {
                        0 -> {
                            updateBaseUIState(dismissLoading = true)
                            if (!multiChannel) {
                                if (deviceSetting.isNVR()) {
                                    val entity: ChannelBatchResponseBean? =
                                        TPGson.fromJson(
                                            response.data,
                                            ChannelBatchResponseBean::class.java
                                        )
                                    // For NVRs, success also depends on the first per-channel
                                    // entry of the batch reply. A missing body or an empty result
                                    // list counts as error code 0.
                                    val result = entity != null && !entity.result.isNullOrEmpty()
                                    val errorCode =
                                        if (result) entity?.result?.get(0)?.errorCode ?: 0 else 0
                                    // A non-zero per-channel code shows a toast and leaves the
                                    // displayed values unchanged. refreshing still becomes true
                                    // below.
                                    if (errorCode == 0) {
                                        updateUiState()
                                    } else updateBaseUIState(
                                        showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                                    )
                                } else {
                                    updateUiState()
                                }
                            }
                            // After a successful transport response, refreshing and setFlag run in
                            // both single-channel and multi-channel mode.
                            setRefreshing(true)
                            setFlag(flag)
                        }

                        else -> {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                            )
                            setRefreshing(false)
                        }
                    }
                }

                override fun onLoading() {
                    // Shows a blocking loading state and clears refreshing so that observers can
                    // detect the next true.
                    updateBaseUIState("")
                    setRefreshing(false)
                }
            }
        )
    }

//****************************** 静默加载&刷新 ******************************//
    // 切换智能编码开关并保存
    fun refreshWithDefaults() {
        // Smart codec can be toggled only for channelIndex3 == 0, which matches the
        // smartCodecEnabled condition.
        if (channelIndex3 != 0) return
        saveVideoInfo(
            smartCodec =
            if (smartCodecOn.get() == true) {
                // Sends the opposite of the current switch state: 0 when the switch is on (stored
                // smartCodec 1) and 1 when it is off.
                0
            } else {
                1
            }
        )
    }

    fun updateUiState() {
        // Both lookups use channelIndex3, not channelIndex, and replace the previous capability
        // and info.
        videoCapability = deviceRepository.getDeviceVideoCapabilityOnlyByID(channelIndex3)
        videoInfo = deviceRepository.getDeviceVideoInfoById(channelIndex3)
        // The multi-channel placeholder takes priority over detailVisible. This branch also sets
        // title, which the other branches leave unchanged.
        if (multiChannel) {
            val resetStr =
                BaseApplication.getInstance().getString(StringRes.multi_channel_value)
            resolution.set(resetStr)
            frameRate.set(resetStr)
            bitrateType.set(resetStr)
            quality.set(resetStr)
            bitrate.set(resetStr)
            encodeType.set(resetStr)
            title.set(resetStr)
            digitalQuality.set(resetStr)
        } else if (detailVisible) {
            videoInfo?.let { info ->
                resolution.set(info.resolutionStr)
                // Removes the same 0x10000 offset as getFrameRateStrings. For example, 65566 is
                // shown as "30".
                frameRate.set((info.frameRate - 0x10000).toString())
                bitrateType.set(
                    BaseApplication.getInstance().getString(
                        getBitrateTypeStrRes(
                            info.bitrateTypeStr
                        )
                    )
                )
                quality.set(BaseApplication.getInstance().getString(getQualityStrRes(info.quality)))
                digitalQuality.set(info.digitalQuality.toString())
                // The bitrate is shown as a number with a Kbps suffix. For example, 2048 becomes
                // "2048 Kbps".
                bitrate.set("${info.bitrate} Kbps")
                encodeType.set(
                    BaseApplication.getInstance()
                        .getString(getEncodeTypeStrRes(info.encodeType))
                )
            }
        } else {
            resolution.set("")
            frameRate.set("")
            bitrateType.set("")
            quality.set("")
            digitalQuality.set("")
            bitrate.set("")
            encodeType.set("")
        }
        // The switch is usable only for channelIndex3 0, with device support, when the stored
        // smartCodec is not 2, and in single-channel mode.
        smartCodecEnabled.set(
            (channelIndex3 == 0) &&
                    videoCapability.supportSmartCodec &&
                    videoInfo?.smartCodec != 2 && !multiChannel
        )
        // The switch reads on only when it is enabled and the stored value is 1. A disabled switch
        // always reads off.
        smartCodecOn.set(smartCodecEnabled.get()?.let { it && videoInfo?.smartCodec == 1 })
        // True when the switch is disabled, when channelIndex3 is 1, or when smart codec is on.
        smartCodecHint.set(smartCodecEnabled.get() == false || channelIndex3 == 1 || smartCodecOn.get() == true)
    }

    /**
     * Writes LiveData through .value, so it must be called on the main thread, as the DevCallback
     * handlers here do.
     */
    private fun setLoading(been: Boolean) {
        _loading.value = been
    }


    private fun setRefreshing(been: Boolean) {
        _refreshing.value = been
    }
}
