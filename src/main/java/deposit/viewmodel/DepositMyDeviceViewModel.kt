/*
 * Fills a device list from DepositManager's cloud deposits and refreshes it through
 * requestMyDepositList, which runs DepositManager.getDepositTotal. Progress is reported through
 * loading on a first load and through status on later refreshes. Each call cancels the previously
 * held job, so at most one list job is kept. requestVerifyCode is separate: it runs
 * getDepositCountForAccount and sets success on a zero result.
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

class DepositMyDeviceViewModel : BaseViewModel2() {
    private val _depositDevices = MutableLiveData<List<DepositDeviceBean>>()
    val depositDevices: LiveData<List<DepositDeviceBean>>
        get() = _depositDevices
    val loading = MutableLiveData(false)
    val success = MutableLiveData(false)

    // 0: 请求中, 1: 成功, 2: 失败
    val status = MutableLiveData<Int>()

    fun getDeviceCount(): Int = DepositManager.getSelectDeviceCount()

    fun loadDepositDevices() {
        _depositDevices.value = DepositManager.getCloudDepositsFromContext()
    }

    // 请求验证码
    fun requestVerifyCode() {
        updateBaseUIState(showLoadingMsg = "")

        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            requests = {
                DepositManager.getDepositCountForAccount()
            },
            callback = {
                updateBaseUIState(dismissLoading = true)
                if (it == 0) {
                    success.value = true
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                }
            }
        )
    }

    private var job: Job? = null

    fun requestMyDepositList(isFirstLoad: Boolean) {
        if (isFirstLoad) {
            // postValue lets this be called from any thread; the value is applied later on the
            // main thread.
            loading.postValue(true)
        } else {
            status.postValue(0)
            // A refresh also forces loading to false, so only status shows its progress.
            loading.postValue(false)
        }
        // Cancels the previous request's job before starting a new one, so only the latest job is
        // held.
        job?.cancel()
        job = RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            requests = { DepositManager.getDepositTotal() },
            callback = {
                if (it == 0) {
                    if (isFirstLoad) {
                        loading.value = false
                    } else {
                        status.value = 1
                    }
                    // On success the list is refilled first and refreshCloudDeposits runs
                    // afterwards; a failure keeps the current list and only shows the mapped error
                    // toast.
                    loadDepositDevices()
                    DepositManager.refreshCloudDeposits()
                } else {
                    if (isFirstLoad) {
                        loading.value = false
                    } else {
                        status.value = 2
                    }
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(it))
                }
            }
        )
    }

    companion object {
    }
}
