/*
 * Drives a deposit settings screen for one device. It fetches the device's deposit record, creates
 * or cancels a deposit, toggles playback and voice permissions, and relays remaining-time updates
 * into LiveData. Most request methods need deviceId and do nothing while it is null. Each request
 * clears its result flag, calls updateBaseUIState(""), runs the call, then calls
 * updateBaseUIState(dismissLoading = true). After that it either sets a success flag or shows a
 * toast built by TPNetworkContext.getErrorMessage. startRemainingTimeUpdates needs depositDevice
 * to be loaded first, and releaseResources unbinds the listener that it registers.
 */
package deposit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callback2.DepositListener
import callbacks.RequestExecutor
import com.jaltatia.tpdepositimplmodule.GetNewDepositResultCallBack
import com.jaltatia.tpdepositimplmodule.bean.DepositErrorBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import app.res.attrs.DepositManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DepositSettingViewModel : BaseViewModel2() {

    /**
     * Key for every DepositManager call; cancelDeposit, getDepositDeviceInfo and both permission
     * updaters return silently while this is null.
     */
    var deviceId: String? = null

    /**
     * Filled by getDepositDeviceInfo; the permission updaters change this bean in place, so
     * observers are not re-notified by those changes.
     */
    val depositDevice = MutableLiveData<DepositDeviceBean>()

    /**
     * Result flags are reset to false before each request, so a repeated outcome is still set
     * again once that request finishes.
     */
    val depositInfoFailed = MutableLiveData(false)

    val permissionUpdateFailed = MutableLiveData(false)

    val cancelDepositSucceeded = MutableLiveData(false)

    val createDepositSucceeded = MutableLiveData(false)

    /**
     * Fed by the listener bound in startRemainingTimeUpdates; only this class can replace the
     * LiveData instance.
     */
    var remainingDepositTime = MutableLiveData<Long>()
        private set

    /**
     * Undoes the binding made in startRemainingTimeUpdates.
     */
    public fun releaseResources() {
        DepositManager.unbindDepositListener()
    }

    public fun cancelDeposit() {
        deviceId?.let {
            cancelDepositSucceeded.value = false
            updateBaseUIState("")
            // An errorCode of 0 marks success; any other code becomes a toast and leaves
            // cancelDepositSucceeded false.
            RequestExecutor.executeRequest(
                scope = viewModelScope,
                request = { DepositManager.getDepositRemainingState(it, true) },
                callback = { errorCode ->
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        cancelDepositSucceeded.value = true
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            )
        }
    }

    /**
     * Unlike the other requests, this ignores deviceId and sends the given bean as a one-element
     * list.
     */
    public fun createDeposit(deposit: DepositDeviceBean) {
        createDepositSucceeded.value = false
        updateBaseUIState("")
        viewModelScope.launch(Dispatchers.IO) {
            DepositManager.fetchNewDepositResult(
                arrayListOf(deposit),
                object : GetNewDepositResultCallBack {
                    override fun onGetNewDepositResult(
                        errorCode: Int,
                        errorBeanArrayList: ArrayList<DepositErrorBean>
                    ) {
                        // The result may arrive off the main thread, so the work moves to Main
                        // before setting LiveData.value.
                        viewModelScope.launch(Dispatchers.Main) {
                            updateBaseUIState(dismissLoading = true)
                            if (errorCode == 0) {
                                // A zero errorCode can still carry per-item errors, so a message
                                // built from the list is shown even on success.
                                updateBaseUIState(
                                    showToastMsg = DepositManager.buildErrorMessage(
                                        1,
                                        errorBeanArrayList
                                    )
                                )
                                // Success is reported and a refresh triggered only when no item
                                // errors came back.
                                if (errorBeanArrayList.size == 0) {
                                    createDepositSucceeded.value = true
                                    DepositManager.handleDepositRefresh(true)
                                }
                            } else {
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * The flag picks a matching pair of calls. For example, getDepositDeviceInfo(false) requests
     * getDepositStatus(id) and then reads findLocalDeposit(id), while the default true uses
     * getDepositState and findCloudDeposit.
     */
    fun getDepositDeviceInfo(isCloudDeposit: Boolean = true) {
        deviceId?.let { id ->
            depositInfoFailed.value = false
            updateBaseUIState("")

            RequestExecutor.executeRequest(
                scope = viewModelScope,
                request = {
                    if (isCloudDeposit) {
                        DepositManager.getDepositState(id)
                    } else {
                        DepositManager.getDepositStatus(id)
                    }
                },
                callback = { errorCode ->
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        // The request only loads state; the bean itself is looked up from
                        // DepositManager afterwards.
                        depositDevice.value = if (isCloudDeposit) {
                            DepositManager.findCloudDeposit(id)
                        } else {
                            DepositManager.findLocalDeposit(id)
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        depositInfoFailed.value = true
                    }
                }
            )
        }
    }

    /**
     * Optimistic update: the local bean changes first and its whole permission is sent. On failure
     * the flag is inverted back; for example, enabling fails and setSupportPlayback(false)
     * restores it. A deposit must already be loaded.
     */
    public fun updatePlaybackPermission(isEnable: Boolean) {
        deviceId?.let { id ->
            depositDevice.value?.let { device ->
                device.setSupportPlayback(isEnable)
                permissionUpdateFailed.value = false
                updateBaseUIState("")
                RequestExecutor.executeRequest(
                    scope = viewModelScope,
                    request = { DepositManager.updateDeposit(id, device.permission) },
                    callback = { errorCode ->
                        updateBaseUIState(dismissLoading = true)
                        if (errorCode == 0) {
                            permissionUpdateFailed.value = false
                        } else {
                            // Roll back the local change when the request fails
                            device.setSupportPlayback(!isEnable)
                            permissionUpdateFailed.value = true
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }
                )
            }
        }
    }

    /**
     * Same flow as the playback update; both share permissionUpdateFailed, so a failure does not
     * say which permission failed.
     */
    public fun updateVoicePermission(isEnable: Boolean) {
        deviceId?.let { id ->
            depositDevice.value?.let { device ->
                device.setSupportVoice(isEnable)
                permissionUpdateFailed.value = false
                updateBaseUIState("")
                RequestExecutor.executeRequest(
                    scope = viewModelScope,
                    request = { DepositManager.updateDeposit(id, device.permission) },
                    callback = { errorCode ->
                        updateBaseUIState(dismissLoading = true)
                        if (errorCode == 0) {
                            permissionUpdateFailed.value = false
                        } else {
                            // Roll back the local change when the request fails
                            device.setSupportVoice(!isEnable)
                            permissionUpdateFailed.value = true
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }
                )
            }
        }
    }

    fun startRemainingTimeUpdates() {
        // Binding is skipped until a deposit is loaded; deviceId is passed even if null.
        if (depositDevice.value != null) {
            DepositManager.bindDepositListener(
                deviceId,
                object : DepositListener {
                    override fun onRemainingTime(time: Long) {
                        // postValue may be called from any thread, unlike setting value.
                        remainingDepositTime.postValue(time)
                    }
                }
            )
        }
    }
}
