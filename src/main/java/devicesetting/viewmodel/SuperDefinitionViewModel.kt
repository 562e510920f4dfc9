/*
 * Holds the super-definition area settings for one device channel, stored as JSON under a key
 * built from the account, device and channel. Alongside them it keeps a pending ratio and location
 * picked on the selection screen, which are never saved. load must run first: it sets the device,
 * channel and stream, reads the stored config or falls back to a default, and fixes the cache key.
 * The resolve methods prefer the pending values when asked, and toggleEnabled and
 * updateSelectedArea change the config and save it at once. updateEnabled separately sends a
 * detection switch to the device and reports success through enabledLiveData2.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import app.filter.codes.ServiceLocator
import app.utils.CommonHelper
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.SuperDefinitionConfig
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 超清区域视窗化业务数据管理
 */
class SuperDefinitionViewModel : SettingBaseViewModel() {

    // 选择界面的实时数据，不写入缓存
    private var pendingRatio: Float? = null
    /**
     * Set by the selection screen and read by resolveAreaLocation; clearPending resets it together
     * with pendingRatio.
     */
    private var pendingLocation: Pair<Float, Float>? = null

    /**
     * Default config until load replaces it with the stored one.
     */
    private var config: SuperDefinitionConfig = SuperDefinitionConfig()
    private var devID = ""
    private val app = BaseApplication.getInstance()
    /**
     * Built once on first access, so it captures devID, channelIndex and streamIndex as they are
     * at that moment; load assigns all three before its first read. The account id goes into the
     * key only when streamIndex is 0.
     */
    private val cacheKey = lazy {
        String.format(
            "account%s_device%s_channel%d_super_definition_config",
            if (this.streamIndex == 0) ServiceLocator.getAccountService().getAccountId() else "",
            this.devID,
            this.channelIndex
        )
    }
    /**
     * Starts false and changes only when the device accepts updateEnabled; it does not follow the
     * switch stored in config.
     */
    private val enabledLiveData2 = MutableLiveData<Boolean>(false)

    fun clearPending() {
        {
            this.pendingRatio = null
            this.pendingLocation = null
        }()
    }

    fun updateEnabled(enabled: Boolean) {
        DeviceSettingHelper.devReqSetDetectionSwitch(
            viewModelScope,
            devID,
            channelIndex,
            streamIndex,
            3,
            enabled,
            true,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    // Loading is dismissed on every reply, whether or not it succeeded.
                    updateBaseUIState(dismissLoading = true)
                    if (response.error == 0) {
                        // On failure the previous value stays and only the toast is shown.
                        enabledLiveData2.value = enabled
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            }
        )
    }

    /**
     * Example: usePending true with no pending location falls back to the saved config location,
     * and usePending false always uses the config.
     */
    fun resolveAreaLocation(usePending: Boolean): Pair<Float, Float> {
        return (if (usePending) this.pendingLocation else null)
            ?: this.config.selectedAreaLocation
    }

    fun resolveAreaRatio(usePending: Boolean): Float {
        return (if (usePending) this.pendingRatio else null)
            ?: this.config.selectedAreaRatio
    }

    fun getDevID(): String {
        return this.devID
    }

    fun getCacheKey(): String {
        return this.cacheKey.value
    }

    fun getConfig(): SuperDefinitionConfig {
        return this.config
    }

    fun getEnabledLiveData2(): LiveData<Boolean> {
        return this.enabledLiveData2
    }

    fun load(devID: String, channelIndex: Int, streamIndex: Int) {
        this.devID = devID
        this.channelIndex = channelIndex
        this.streamIndex = streamIndex

        // If no valid JSON is stored, the null result of fromJson is replaced by a default config.
        val json = SPUtils.getString(app, getCacheKey(), "")
        this.config =
            CommonHelper.fromJson(json, SuperDefinitionConfig::class.java)
                ?: SuperDefinitionConfig()
    }

    fun save() {
        val json = CommonHelper.toJson(this.config)
        SPUtils.putString(this.app, getCacheKey(), json)
    }

    fun setPendingLocation(pendingLocation: Pair<Float, Float>?) {
        this.pendingLocation = pendingLocation
    }

    fun setPendingRatio(pendingRatio: Float?) {
        this.pendingRatio = pendingRatio
    }

    fun toggleEnabled() {
        // Flips the switch only in the local config and persists it; unlike updateEnabled, the
        // device is not contacted.
        this.config.switchEnabled()
        save()
    }

    fun updateSelectedArea(ratio: Float, areaLocation: Pair<Float, Float>) {
        // Replaces the saved area and writes the whole config back under the same key; the pending
        // values are left as they are.
        this.config.updateSelectedArea(ratio, areaLocation)
        save()
    }
}
