/*
 * Creates a deposit from a chosen device list. createDeposit calls
 * DepositManager.fetchNewDepositResult on the IO dispatcher, and its callback switches to Main
 * before touching LiveData or UI state. depositId, set through setDepositId and possibly null, is
 * the id that getDevicesForDeposit builds devices for and that countMatchingDevices checks
 * against. created becomes true only when the request returns code 0 and fewer errors than
 * devices.
 */
package deposit.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpdepositimplmodule.GetNewDepositResultCallBack
import com.jaltatia.tpdepositimplmodule.bean.DepositErrorBean
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.res.attrs.DepositManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DepositSelectDeviceViewModel : BaseViewModel2() {
    private var depositId: String? = null

    private val depositDevices = MutableLiveData<List<DepositDeviceBean>>()

    val created = MutableLiveData(false)

    // 构建设备列表
    fun getDevicesForDeposit(): List<DepositDeviceBean> {
        return DepositManager.buildDepositDevices(depositId)
    }

    // 统计已在当前寄存中的设备数量
    @SuppressLint("NewApi")
    fun countMatchingDevices(depositDeviceBeans: ArrayList<DepositDeviceBean>): Int {
        // With a null depositId no device matches, so the count is 0; with an id, three devices of
        // which two are deposited under it give 2.
        return depositDeviceBeans.count {
            depositId?.let { id ->
                DepositManager.isDeviceDeposited(it.cloudDeviceId, id)
            } ?: false
        }
    }

    // 创建寄存
    fun createDeposit(deviceList: ArrayList<DepositDeviceBean>) {
        // Reset before the request, so a later true reflects this call's outcome.
        created.value = false
        updateBaseUIState(showLoadingMsg = "")

        viewModelScope.launch(Dispatchers.IO) {
            DepositManager.fetchNewDepositResult(
                deviceList, object : GetNewDepositResultCallBack {
                    override fun onGetNewDepositResult(
                        code: Int,
                        errorBeans: java.util.ArrayList<DepositErrorBean>
                    ) {
                        // The callback may arrive off the main thread, so setting created and
                        // updating UI state are moved to Main here.
                        viewModelScope.launch(Dispatchers.Main) {
                            updateBaseUIState(dismissLoading = true)
                            if (code == 0) {
                                // On code 0 a toast built from the device count and error beans is
                                // always shown, even when every device failed.
                                updateBaseUIState(
                                    showToastMsg = DepositManager.buildErrorMessage(
                                        deviceList.size,
                                        errorBeans
                                    )
                                )
                                // Sizes are compared: 3 devices with 3 errors means none was added
                                // and created stays false; 3 devices with 1 error sets created and
                                // triggers a deposit refresh.
                                if (errorBeans.size != deviceList.size) {
                                    created.value = true
                                    DepositManager.handleDepositRefresh(true)
                                }
                            } else updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                        }
                    }
                }
            )
        }
    }

    /**
     * Call this before getDevicesForDeposit or countMatchingDevices so they use this id.
     */
    fun setDepositId(depositId: String?) {
        this.depositId = depositId
    }
}
