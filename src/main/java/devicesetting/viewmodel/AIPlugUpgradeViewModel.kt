/*
 * Holds the firmware upgrade flow for the AI plugs of one device channel and reports it to the
 * screen through two LiveData values: the plug list and an UpgradeState. setPlugId and
 * setChannelId must be called before checkUpgrade or startUpgrade, because both resolve the device
 * from those two ids. loadPlugList resets the state to NORMAL and then lets checkNewVersion raise
 * it to NEED_UPGRADE. checkUpgrade asks the device for new versions and then re-reads the cached
 * plug list. startUpgrade turns the device callbacks into DOWNLOADING, UPGRADING, COMPLETE or FAIL
 * states. Every change posts a fresh UpgradeState rather than changing the one observers already
 * hold.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.WeatherForecastCallback
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingAIPlugUpgradeActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AIPlugUpgradeViewModel: BaseViewModel2() {

    /**
     * Stages of one upgrade, in the order the callbacks below move through them. FAIL is reached
     * only from startUpgrade's onError.
     */
    enum class UpgradeStatus2 {
        NORMAL,
        NEED_UPGRADE,
        DOWNLOADING,
        UPGRADING,
        COMPLETE,
        FAIL
    }

    class UpgradeState {
        @JvmField var status: UpgradeStatus2 = UpgradeStatus2.NORMAL
        @JvmField var progress: Int = 0

        fun getStatus(): UpgradeStatus2 {
            return status
        }
        fun getProgress(): Int {
            return progress
        }

        fun setStatus(status: UpgradeStatus2) {
            this.status = status
        }
        fun setProgress(progress: Int) {
            this.progress = progress
        }
    }

    /**
     * The -1 values mean "not set yet". They are passed to getDeviceById as-is if the setters were
     * never called.
     */
    private var plugId = -1L
    private var channelId = -1
    private val plugList = MutableLiveData<ArrayList<AIPlugBean>>()
    private val upgradeState = MutableLiveData<UpgradeState>()

    fun getPlugList(): LiveData<ArrayList<AIPlugBean>> {
        return plugList
    }
    /**
     * The mutable type is returned, so callers can also set or post states directly.
     */
    fun getUpgradeState(): MutableLiveData<UpgradeState> {
        return upgradeState
    }

    fun setPlugId(plugId: Long) {
        this.plugId = plugId
    }

    fun setChannelId(channelId: Int) {
        this.channelId = channelId
    }

    /**
     * postValue can be called from any thread. If two posts happen before the main thread runs,
     * observers see only the last one, so a fast progress sequence may skip values.
     */
    fun updateUpgradeState(status: UpgradeStatus2, progress: Int) {
        upgradeState.postValue(UpgradeState().apply {
            this.status = status
            this.progress = progress
        })
    }

    fun loadPlugList() {
        plugList.postValue(SettingManagerContext.getAIPlugList())
        // This is posted before checkNewVersion runs. If a new version exists, the later
        // NEED_UPGRADE post replaces this NORMAL, and that is the state observers end up with.
        upgradeState.postValue(UpgradeState().apply {
            status  = UpgradeStatus2.NORMAL
            progress = 0
        })
        checkNewVersion()
    }

    /**
     * Scans every plug without stopping early and returns true if any has mNewVersion set. For
     * example, flags [false, true] post the list and NEED_UPGRADE, then return true. An empty list
     * or all-false flags post nothing and return false, so the previous state stays.
     */
    fun checkNewVersion(): Boolean {
        var newVersion = false
        val plugs = SettingManagerContext.getAIPlugList()
        for (plug in plugs) {
            if (plug.mNewVersion) {
                newVersion = true
            }
        }
        if (newVersion) {
            plugList.postValue(plugs)
            upgradeState.postValue(UpgradeState().apply {
                status  = UpgradeStatus2.NEED_UPGRADE
                progress = 0
            })
        }
        return newVersion
    }

    /**
     * onLoading shows the loading message. On error 0, the cached list is checked again and a "no
     * new version" toast appears only when nothing needs upgrading. Any other code dismisses
     * loading and shows its network error message.
     */
    fun checkUpgrade() {
        val deviceId =
            DeviceSettingManagerImpl.getDeviceById(plugId, channelId).getDevID()
        DeviceSettingManagerImpl.reqCheckAIPlugVersion(
            deviceId, channelId,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        val newVersion = checkNewVersion()
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = if (!newVersion) BaseApplication.getInstance().getString(StringRes.no_new_version) else null
                        )
                    } else {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState(BaseApplication.getInstance().getString(StringRes.checking_new_version))
                }
            }, SettingAIPlugUpgradeActivity.CHECK_UPGRADE_ACTION
        )
    }

    /**
     * The upgrade runs through loadDeviceData, tagged with the upgrade action. Its callbacks are
     * the only place the DOWNLOADING, UPGRADING, COMPLETE and FAIL states are posted.
     */
    fun startUpgrade() {
        val deviceId =
            DeviceSettingManagerImpl.getDeviceById(plugId, channelId).getDevID()
        DeviceSettingManagerImpl.loadDeviceData(
            deviceId, channelId,
            object : WeatherForecastCallback {
                override fun onError(errorCode: Int) {
                    upgradeState.postValue(UpgradeState().apply {
                        status  = UpgradeStatus2.FAIL
                        progress = 0
                    })
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }

                override fun onLoading() {
                    upgradeState.postValue(UpgradeState().apply {
                        status  = UpgradeStatus2.DOWNLOADING
                        progress = 0
                    })
                }

                // The state code sets the stage: 0 is download progress, 1 is upgrade progress,
                // and 2 is completion. Any other code is ignored. On completion, progress resets
                // to 0 and the plug list is re-read so new version flags can change.
                override fun onProgress(state: Int, progress: Int) {
                    when(state) {
                        0 -> {
                            upgradeState.postValue(UpgradeState().apply {
                                status  = UpgradeStatus2.DOWNLOADING
                                this.progress = progress
                            })
                        }
                        1 -> {
                            upgradeState.postValue(UpgradeState().apply {
                                status  = UpgradeStatus2.UPGRADING
                                this.progress = progress
                            })
                        }
                        2 -> {
                            upgradeState.postValue(UpgradeState().apply {
                                status  = UpgradeStatus2.COMPLETE
                                this.progress = 0
                            })
                            plugList.postValue(SettingManagerContext.getAIPlugList())
                        }
                    }
                }

                override fun onSuccess() {

                }

                override fun onFinish() {

                }
            }, SettingAIPlugUpgradeActivity.UPGRADE_PLUG_ACTION
        )
    }
}
