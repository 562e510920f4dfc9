/*
 * Backs a robot settings screen: each public action calls RobotManagerImpl or a ServiceLocator
 * service with a callback, and the callback turns the result into a LiveData flag, a loading state
 * or an error toast through updateBaseUIState. refreshSettings is the main load path: depending on
 * mapId it may first run a device search, then loadAllSettings starts sendControl,
 * applySettingsScope and, for mapId 0, requestSettingInfo inside one supervisorScope. Those three
 * share the errorCode field, so only one error toast is shown for the batch. reportSettingsChange
 * registers this object with RobotMapManager, and notifySettingsChanged undoes that after several
 * successful actions and in onCleared.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.device.callback.StatusListener
import com.melsaro.ipc.R.string as ResourceIds
import app.res3.ServiceLocator
import app.robot.manager.RobotManagerImpl
import app.robot.manager.RobotMapManager
import callbacks.ResponseHandler
import com.jaltatia.tpaccountexportmodule.bean.SecurityVeriStatusResponseBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotCodModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotConnectionTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Implements RobotMapManager.ConnectionViewModel so it can pass itself to RobotMapManager.tryInit
 * and tryUnInit.
 */
class RobotSettingHomeViewModel : RobotBaseViewModel(), RobotMapManager.ConnectionViewModel {
    /**
     * Holds the last nonzero code reported during loadAllSettings. Each failing callback
     * overwrites it, so if two calls fail, only the later code is toasted. It is reset to 0 when
     * each batch starts.
     */
    var errorCode = 0
    /**
     * Set to false when the share request starts and to true only on errorCode 0. A failure leaves
     * it false and shows a toast.
     */
    private val shareUpdateState = MutableLiveData<Boolean>()
    val shareUpdateLiveData: LiveData<Boolean>
        get() = shareUpdateState
    /**
     * Set to false when unsharing starts. It becomes true only after the device list refresh in
     * unbindCloud returns result 1.
     */
    private val unsharedState = MutableLiveData<Boolean>()
    val unsharedLiveData: LiveData<Boolean>
        get() = unsharedState
    private val verifyRequired = MutableLiveData<Boolean>()  // 是否需要进行登录验证
    val verifyRequiredLiveData: LiveData<Boolean>
        get() = verifyRequired
    /**
     * Set to false while the cloud status query is loading and to true only when it finishes with
     * code 0.
     */
    private val cloudSyncState = MutableLiveData<Boolean>()
    val cloudSyncLiveData: LiveData<Boolean>
        get() = cloudSyncState
    private var  factoryResetState = MutableLiveData<Boolean>()
    val factoryResetLiveData: LiveData<Boolean>
        get() = factoryResetState
    /**
     * Set to true only for code -40401 and to false for 0 or -40407. Any other code leaves the
     * previous value and shows a toast.
     */
    private var robotOfflineState = MutableLiveData<Boolean>() // 设备是否离线
    val robotOfflineLiveData: LiveData<Boolean>
        get() = robotOfflineState

    /**
     * Starts as an empty bean. It is replaced, not updated, each time loadBasicState runs.
     */
    var basicState = RobotBasicStateBean()  // 记录设备基本的属性


    /**
     * This getter, and codMode and connectionType below, ask RobotManagerImpl again on every read.
     * Nothing is cached here.
     */
    val controlCapability: RobotControlCapability
        get() {
            return RobotManagerImpl.queryCapability()
        }

    private val controlResult = MutableLiveData<Boolean>()
    val controlResultLiveData: LiveData<Boolean>
        get() = controlResult

    val isCapabilitySupported: Boolean
        get() {
            return RobotManagerImpl.isPrivacyModeOn()
        }

    val codMode: RobotCodModeBean
        get() = RobotManagerImpl.getCodModeBean()

    val connectionType: RobotConnectionTypeBean
        get() = RobotManagerImpl.getConnectionTypeBean()

    /**
     * Set by applySettingsScope: true on success, false on any failure.
     */
    private var powerState = MutableLiveData<Boolean>()
    val powerLiveData: LiveData<Boolean>
        get() = powerState

    /**
     * Filled by either branch of requestSettingInfo, depending on whether the device is shared
     * from others.
     */
    private var messagePushState = MutableLiveData<Boolean>()
    val messagePushLiveData: LiveData<Boolean>
        get() = messagePushState

    /**
     * Set to true only when the device search in refreshSettings returns -600806. It is exposed as
     * controlSuccess near the end of the class.
     */
    private var controlSuccessState = MutableLiveData<Boolean>()

    /**
     * Runs restoreDefaults on attach. That request shows nothing unless it fails.
     */
    override fun onAttached() {
        restoreDefaults()
    }

    //初始化连接
    fun reportSettingsChange() {
        // Registers this object with RobotMapManager. The matching tryUnInit call is in
        // notifySettingsChanged.
        RobotMapManager.tryInit(this, devId, channelId, mapId)
    }

    override fun onDisconnected() {
        // Names the ConnectionViewModel implementation explicitly and adds no behavior of its own.
        super<RobotMapManager.ConnectionViewModel>.onDisconnected()
    }

    /**
     * Called directly, or by verifyThenShare once the account is verified. A successful query also
     * unregisters from RobotMapManager before the flag is raised.
     */
    fun requestCloudStatus() {
        ServiceLocator.deviceSettingService.queryCloudStatus(
            device.getCloudDeviceID(), mapId,
            object : StatusListener {
                override fun onLoading() {
                    updateBaseUIState(BaseApplication.getAppContext().getString(ResourceIds.loadingText))
                    cloudSyncState.value = false
                }

                override fun onFinish(errorCode: Int) {
                    // The spinner is dismissed before branching, so it closes on success and on
                    // failure alike.
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        notifySettingsChanged()
                        cloudSyncState.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * channelId is clamped so negative values become 0, for example -1 gives 0. A new
     * ShareInfoForSetting is requested on every read.
     */
    val shareInfo: ShareInfoForSetting
        get() = ServiceLocator.shareService.getShareInfoForSetting(
            device.getCloudDeviceID(),
            channelId.coerceAtLeast(
                0
            ), false
        )

    override fun onCleared() {
        // Releases the RobotMapManager registration before the base ViewModel cleanup runs.
        notifySettingsChanged()
        super<RobotBaseViewModel>.onCleared()
    }

    /**
     * Runs pauseCleaning in the caller's scope. A failure does not toast here; it stores the code
     * for loadAllSettings to report after the batch.
     */
    private fun sendControl(scope: CoroutineScope) {
        RobotManagerImpl.pauseCleaning(scope, object : RobotControlCallback {
            override fun onRequest() {
            }

            override fun onFinish(errorCode: Int) {
                if (errorCode == 0) {
                    controlResult.value = true
                } else {
                    controlResult.value = false
                    this@RobotSettingHomeViewModel.errorCode = errorCode
                }
            }
        })
    }

    //   解绑设备
    private fun unbindCloud() {
        // Runs only after a successful unshare. It dismisses the spinner that unshareDevice
        // opened. A result other than 1 leaves unsharedState false and shows no message.
        ServiceLocator.deviceListService.refreshDeviceList(false,
            object : ResponseHandler<Int> {
                override fun onRequest() {
                }

                override fun onResponse(
                    phase: Int,
                    result: Int,
                    error: String
                ) {
                    updateBaseUIState(dismissLoading = true)
                    if (result == 1) {
                        unsharedState.value = true
                    }
                }
            })
    }

    /**
     * Asks to turn sharing on (true) for this device and channel. An empty loading text is passed
     * to show the spinner.
     */
    fun shareDevice() {
        ServiceLocator.shareService.changeShare(
            true, device.getCloudDeviceID(), channelId,
            object : ShareReqCallback {
                override fun onLoading() {
                    updateBaseUIState("")
                    shareUpdateState.value = false
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        shareUpdateState.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * mapId 0 loads settings directly. mapId 1 runs a device search first. Any other mapId returns
     * without doing anything.
     */
    fun refreshSettings(showLoading: Boolean = true) {
        if (mapId != 0) {
            if (mapId != 1) {
                return
            }
            RobotManagerImpl.startDeviceSearch(
                viewModelScope,
                devId, mapId,
                object : RobotControlCallback {

                    override fun onRequest() {
                        if (showLoading) {
                            updateBaseUIState("")
                        }
                    }

                    override fun onFinish(errorCode: Int) {
                        // -600806 reloads the device and sets controlSuccess but skips loading
                        // settings. Code 0 goes on to loadAllSettings, which manages its own
                        // spinner. Any other code shows a toast.
                        when (errorCode) {
                            -600806 -> {
                                loadDevice()
                                controlSuccessState.value = true
                            }
                            0 ->
                                loadAllSettings(showLoading)
                            else ->
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        }
                        // Only nonzero codes close the loading state here, because on code 0
                        // loadAllSettings closes it. With showLoading false, setLoading(false) is
                        // used instead of the dismiss call.
                        if (errorCode != 0) {
                            if (showLoading) updateBaseUIState(dismissLoading = true)
                            else setLoading(false)
                        }

                    }
                })
            return
        }
        loadAllSettings(showLoading)
    }

    // 加载设置所需所有信息
    private fun loadAllSettings(showLoading: Boolean) {
        // The shared error slot is cleared so a failure from an earlier batch is not toasted
        // again.
        errorCode = 0
        viewModelScope.launch {
            if (showLoading)  updateBaseUIState("")
            // supervisorScope returns only after every coroutine started inside it has finished,
            // and one failing child does not cancel the others. The spinner and toast below
            // therefore come after the whole batch.
            supervisorScope {
                sendControl(this)
                applySettingsScope(this)
                if (mapId == 0) {
                    // showLoading is passed as true so requestSettingInfo stores its failure in
                    // errorCode instead of showing its own spinner or toast.
                    requestSettingInfo(this, true)
                }
            }
            if (showLoading) updateBaseUIState(dismissLoading = true)
            else setLoading(false)
            if (errorCode != 0) {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

    //重置状态
    fun resetRobotSettings() {
        // Fetches the robot's basic state; only failures are shown to the user.
        RobotManagerImpl.fetchBasicState(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    /**
     * Requests settings info in the given scope. Success sets powerState true; failure sets it
     * false and records the code for the batch toast.
     */
    private fun applySettingsScope(scope: CoroutineScope) {
        RobotManagerImpl.requestSettingsInfo(
            scope,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        powerState.value = true
                    } else {
                        powerState.value = false
                        this@RobotSettingHomeViewModel.errorCode = errorCode
                    }
                }
            })
    }

    /**
     * showLoading true means the caller already owns the spinner and the toast, so errors are only
     * stored in errorCode. With false, this method shows and dismisses its own spinner and toasts
     * errors itself.
     */
    fun requestSettingInfo(scope: CoroutineScope = viewModelScope, showLoading: Boolean) {
        if (device.isShareFromOthers()) {
            ServiceLocator.deviceSettingService.queryPushSwitch(
                scope,
                device.getCloudDeviceID(),
                channelId,
                object : ResponseHandler<Boolean> {
                    override fun onRequest() {
                        if (!showLoading) {
                            updateBaseUIState("")
                        }
                    }

                    override fun onResponse(
                        phase: Int,
                        pushOn: Boolean,
                        error: String
                    ) {
                        if (!showLoading) {
                            updateBaseUIState(dismissLoading = true)
                        }
                        // In this callback phase is both the success flag and the error code: 0
                        // means pushOn is valid, and any other value is passed on as the error.
                        if (phase == 0) {
                            messagePushState.value = pushOn
                        } else if (showLoading) {
                            errorCode = phase
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(phase))
                        }
                    }
                })
        } else {
            if (!showLoading) {
                updateBaseUIState("")
            }
            //获取消息推送的状态
            ServiceLocator.deviceSettingService.queryPushStatus(
                scope, device.getCloudDeviceID(),
                channelId, mapId
            ) { errorCode ->
                if (!showLoading) updateBaseUIState(dismissLoading = true)
                if (errorCode == 0) {
                    // The push flag is read from device after loadDevice() has run, so these two
                    // lines must stay in this order.
                    loadDevice()
                    messagePushState.setValue(device.isMessagePushOn())
                } else if (showLoading) {
                    this@RobotSettingHomeViewModel.errorCode = errorCode
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * Asks to turn sharing off (false). On success the spinner stays up, because unbindCloud
     * dismisses it. Then the object unregisters from RobotMapManager and devId is passed to
     * setPendingDevID.
     */
    fun unshareDevice() {
        ServiceLocator.shareService.changeShare(
            false, device.getCloudDeviceID(),
            channelId,
            object : ShareReqCallback {
                override fun onLoading() {
                    updateBaseUIState("")
                    unsharedState.value = false
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        unbindCloud()
                        notifySettingsChanged()
                        RobotMapManager.setPendingDevID(devId)
                    } else {
                        // On failure one call both closes the spinner and shows the error.
                        updateBaseUIState( dismissLoading = true,showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }

    // 恢复出厂设置
    fun factoryReset() {
        // Resets the map for the current mapId. On success it shows a success toast, unregisters
        // from RobotMapManager, and then raises factoryResetState.
        RobotManagerImpl.resetMap(
            viewModelScope, mapId,
            object : RobotControlCallback {
                override fun onRequest() {
                                             updateBaseUIState("")
                    factoryResetState.value = false
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        updateBaseUIState(showToastMsg = BaseApplication.getAppContext()
                            .getString(ResourceIds.factoryResetSuccess))
                        notifySettingsChanged()
                        factoryResetState.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })
    }
    // 检测设备当前状态是否在线
    fun checkRobotStatus() {
        // Runs a password check with an empty string and false, then maps the result code to
        // online or offline.
        RobotManagerImpl.checkDevicePassword(
            viewModelScope, devId,
            channelId, mapId, "",
            false, object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState("")
                }

                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    // -40407 is treated as online, the same as 0.
                    if (errorCode == -40407||errorCode == 0) {
                        robotOfflineState.value = false
                    } else if (errorCode == -40401) {
                        robotOfflineState.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                    return
                }
            })
    }

    private fun notifySettingsChanged() {
        // Drops this object's RobotMapManager registration. It is called after a cloud status
        // success, an unshare success, a factory reset success, and in onCleared.
        RobotMapManager.tryUnInit(this)
    }

    fun restoreDefaults() {
        // Requests the maintenance maximum hours; only failures are shown.
        RobotManagerImpl.requestMaintainMaxHour(
            viewModelScope,
            object : RobotControlCallback {
                override fun onRequest() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            })

    }

    val controlSuccess: LiveData<Boolean>
        get() = controlSuccessState

    fun loadBasicState(devID:String){
        // Replaces the whole bean with the state RobotManagerImpl holds for devID.
        basicState = RobotManagerImpl.getBasicStateOf(devID)
    }

    /**
     * If the account is already verified, it goes straight to requestCloudStatus. Otherwise it
     * resets verifyRequired, shows the spinner and asks the server. A verified reply then
     * continues to requestCloudStatus, an unverified one sets verifyRequired to true, and a
     * nonzero phase shows a toast.
     */
    fun verifyThenShare() {
        if (ServiceLocator.accountService.isVerified()) {
            requestCloudStatus()
            return
        }
        verifyRequired.value = false
        updateBaseUIState("")
        ServiceLocator.accountService.requestVerificationStatus(
            viewModelScope, appContext
        ) { phase: Int, res: SecurityVeriStatusResponseBean ->
            updateBaseUIState(dismissLoading = true)
            if (phase == 0) {
                if (res.hasVerified) {
                    requestCloudStatus()
                } else {
                    verifyRequired.value = true
                }
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(phase))
            }
        }
    }
}
