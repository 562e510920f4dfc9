/*
 * Fills a device list from DepositManager's local deposits and refreshes it through
 * requestOtherDepositList, which runs DepositManager.refreshDepositCount(true). First loads report
 * through loading and later ones through status. Each call cancels the previously held job, so
 * only one is kept. On success the list is refilled and refreshLocalDeposits is called.
 */
package deposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tplibcomm.bean.DepositDeviceBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.res.attrs.DepositManager
import kotlinx.coroutines.Job
import callbacks.RequestExecutor

class DepositOtherDeviceViewModel : BaseViewModel2() {
    val loading = MutableLiveData(false)

    // 0: 请求中, 1: 成功, 2: 失败
    val status = MutableLiveData<Int>()
    private val _depositDevices = MutableLiveData<List<DepositDeviceBean>>()
    val depositDevices: LiveData<List<DepositDeviceBean>>
        get() = _depositDevices

    // 寄存设备列表
    fun loadDepositDevices() {
        _depositDevices.value = DepositManager.getLocalDepositsFromContext()
    }

    private var job: Job? = null

    fun requestOtherDepositList(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            // Values are set directly here, so this must run on the main thread; a refresh leaves
            // loading as it was.
            loading.value = true
        } else {
            status.value = 0
        }
        job?.cancel()
        job = RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            requests = { DepositManager.refreshDepositCount(true) },
            callback = {
                if (it == 0) {
                    if (isFirstLoad) {
                        loading.value = false
                    } else {
                        status.value = 1
                    }
                    loadDepositDevices()
                    DepositManager.refreshLocalDeposits()
                } else {
                    if (isFirstLoad) {
                        loading.value = false
                    } else {
                        status.value = 2
                    }
                    // Failure keeps the current list; only the progress value and an error toast
                    // change.
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                }
            }
        )
    }

    companion object {
    }
}
