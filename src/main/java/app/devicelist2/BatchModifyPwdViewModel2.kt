/*
 * Runs two network requests for a batch password change and publishes their outcomes through
 * LiveData for an observer. requestModifyPwd sends the device ids, new password and veriCode
 * through the device setting service and emits the per-device result list. sendVerifyCode submits
 * a cloud request and emits a success flag. On either path a failure shows a toast through the
 * base UI state instead of a LiveData result. The device list is plain state that the screen
 * stores with setDevices and reads back with getDevices.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResultBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.ServiceLocator
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor

class BatchModifyPwdViewModel2 : BaseViewModel2() {

    /**
     * Only emits when the batch call returns errorCode 0; any other code leaves the previous value
     * in place.
     */
    private val batchResults = MutableLiveData<ArrayList<DeviceBatchSetPwdResultBean>>()
    private val modifyResult = MutableLiveData<Boolean>()

    private var devices = ArrayList<ModifyPwdDeviceBean>()

    fun requestModifyPwd(devIDs: ArrayList<Long>, newPwd: String, veriCode: String) {
        // The loading indicator is dismissed first in the callback, so it closes on both the
        // success and the error branch.
        updateBaseUIState(showLoadingMsg = "")
        ServiceLocator.accessDeviceSettingService().batchSetPassword(
            viewModelScope,
            devIDs, newPwd, veriCode
        ) { res ->
            updateBaseUIState(dismissLoading = true)
            when (res.errorCode) {
                0 -> batchResults.value = res.resultList
                else -> updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(res.errorCode))
            }
        }
    }

    fun getBatchResults(): LiveData<ArrayList<DeviceBatchSetPwdResultBean>> {
        return batchResults
    }

    fun getDevices(): ArrayList<ModifyPwdDeviceBean> {
        return devices
    }

    fun getModifyResult(): LiveData<Boolean> {
        return modifyResult
    }

    fun sendVerifyCode() {
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/", "getSpecDevConfVC", "{}"
                )
            },
            onSuccess = { res ->
                if (res.first != 0) {
                    modifyResult.value = false
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(res.first))
                } else {
                    modifyResult.value = true
                }
            },
            onError = {
                modifyResult.value = false
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
            },
        )
    }

    fun setDevices(devices: ArrayList<ModifyPwdDeviceBean>) {
        this.devices = devices
    }
}
