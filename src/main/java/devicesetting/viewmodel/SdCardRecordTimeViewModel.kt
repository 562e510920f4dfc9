/*
 * Backs an SD-card recording time screen. loadEstimates turns four fixed numbers into display
 * strings through SettingUtil. loadRecordTimeEstimate and buySdCard send requests and post to
 * recordTimeLiveData and successLiveData, while hasSdCard checks the flow card service. Each
 * request shows loading through updateBaseUIState when it starts, clears it on response, and shows
 * the error message for a non-zero code.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import app.flowcard3.hasLifetimeCardPackage
import app.filter.codes.ServiceLocator
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpnetworkutil.TPNetworkContext

class SdCardRecordTimeViewModel : SettingBaseViewModel() {

    private val recordTimeValue = MutableLiveData<String>()

    private val successValue = MutableLiveData<Boolean>()

    val recordTimeLiveData: LiveData<String>
        get() = recordTimeValue

    val successLiveData: LiveData<Boolean>
        get() = successValue

    /**
     * All four estimates read "-" until loadEstimates runs.
     */
    var estimateLevel1 = "-"
        private set

    var estimateLevel2 = "-"
        private set

    var estimateLevel3 = "-"
        private set

    var estimateLevel4 = "-"
        private set

    override fun onCleared() {
        super.onCleared()
        // The job key must equal the tag passed to reportProductTypes, so the pending request is
        // cancelled when the view model is cleared.
        DeviceSettingManagerImpl.cancelJobs(listOf("SettingSdCardRecordTimeEstimateViewModel" + "req_buy_cd_card"))
    }

    fun loadEstimates() {
        estimateLevel1 = SettingUtil.formatEstimateDuration(230686720f)
        estimateLevel2 = SettingUtil.formatEstimateDuration(478150656f)
        estimateLevel3 = SettingUtil.formatEstimateDuration(981467136f)
        estimateLevel4 = SettingUtil.formatEstimateDuration(1979711488f)
    }

    fun loadRecordTimeEstimate() {
        DeviceSettingManagerImpl.reportProductTypes(intArrayOf(0), object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("", false, null)
            }

            override fun onResponse(error: Int, res: String, msg: String) {
                updateBaseUIState(null, true, null)
                // On error 0 the raw response string is posted unchanged to recordTimeLiveData.
                if (error == 0)
                    recordTimeValue.value = res
                else
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(error, 4))
            }

        }, "SettingSdCardRecordTimeEstimateViewModel" + "req_buy_cd_card")
    }

    fun hasSdCard(): Boolean {
        // False both when no flow card is found for the device and when it has no lifetime
        // package, because a null result compares unequal to true.
        return ServiceLocator.getServiceService().findFlowCardByDevId(getDeviceSetting().getCloudDeviceID())?.hasLifetimeCardPackage() == true
    }

    fun buySdCard() {
        deviceRepository.requestStorageInfo(
            viewModelScope,
            getDeviceSetting().getCloudDeviceID(),
            channelIndex,
            streamIndex,
            object : DevCallback {

                override fun onLoading() {
                    updateBaseUIState("", false, null)
                }

                override fun onResponse(response: DevResponse) {
                    updateBaseUIState(null, true, null)
                    // Only a zero error posts true; any error shows a message and leaves
                    // successLiveData untouched.
                    if (response.error == 0) {
                        successValue.value = true
                    } else {
                        updateBaseUIState(
                            null,
                            false,
                            TPNetworkContext.getErrorMessage(response.error)
                        )
                    }
                }
            })
    }

}
