/*
 * Tracks a batch activation of ONVIF devices and the results that come back. activateDevices sends
 * the password for the given devices through the repository. Its callback pairs each device with
 * its result code in activateList, and refreshActivateLists then splits those entries into
 * LiveData success and failure lists. splitActivateResults does the same pairing from deviceList
 * and resultCodeList. Screens observe status, lists, progress and select-all state through
 * read-only getters. mainHandler delays the final status update and is emptied in onCleared.
 */
package device.add

import app.deviceadd.DeviceAddRepository
import app.deviceadd.IdListCallback
import app.deviceadd.LoadingListener
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.bean.BeanFromOnvifActivate
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceBatchActivateResultListActivity

class DeviceBatchActivateViewModel : BaseViewModel2() {

    /**
     * Set by refreshActivateLists to the number of failed entries in the latest batch, but reset
     * to 0 when every entry failed.
     */
    var failedCount = 0

    companion object {

    }

    /**
     * Passed through to the repository; stays -1 until a caller sets it.
     */
    var connectType = -1

    var deviceList = arrayListOf<DeviceBeanFromOnvif>()

    /**
     * Read by position alongside deviceList, so it needs at least as many entries as deviceList.
     */
    var resultCodeList = arrayListOf<Int>()

    val activateList: ArrayList<BeanFromOnvifActivate> = ArrayList()

    var password = ""

    /**
     * Bound to the main looper so delayed runnables can set LiveData through value.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val busyState = MutableLiveData(false)

    private val activateStatus = MutableLiveData<Int>()

    private val successList = MutableLiveData<ArrayList<BeanFromOnvifActivate>>()

    private val failList = MutableLiveData<ArrayList<BeanFromOnvifActivate>>()

    private val progress = MutableLiveData<Int>()

    private val buttonState = MutableLiveData<Int>()

    private val selectAllState = MutableLiveData(0)

    private val countState = MutableLiveData<Int>()

    override fun onCleared() {
        super.onCleared()
        // Drops any pending delayed status update so it cannot run after the ViewModel is cleared.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun getActivateStatus(): LiveData<Int> = activateStatus

    fun getSuccessList(): LiveData<ArrayList<BeanFromOnvifActivate>> = successList

    fun getFailList(): LiveData<ArrayList<BeanFromOnvifActivate>> = failList

    fun getProgress(): LiveData<Int> = progress

    fun getSelectAllState(): LiveData<Int> = selectAllState

    @SuppressLint("NewApi")
    fun splitActivateResults() {
        val upList = arrayListOf<BeanFromOnvifActivate>()
        val downList = arrayListOf<BeanFromOnvifActivate>()
        upList.clear()
        downList.clear()
        activateList.clear()
        deviceList.forEach {
            // The code is looked up by the device's position, so the third device takes
            // resultCodeList[2]; devices that compare equal all take the code at the first one's
            // position.
            val result = resultCodeList[deviceList.indexOf(it)]
            // activateList is cleared first, so each call rebuilds its entries.
            activateList.add(BeanFromOnvifActivate(it, true, result))
        }
        // Entries whose activate is 0 go to the failure list, and any other value goes to the
        // success list.
        activateList.forEach {
            if (it.activate == 0) {
                downList.add(it)
            } else {
                upList.add(it)
            }
        }
        successList.value = upList
        failList.value = downList
        // Each rebuild marks select-all as on.
        selectAllState.value = 1
    }

    @SuppressLint("NewApi")
    fun activateDevices(devices: ArrayList<DeviceBeanFromOnvif>) {
        DeviceAddRepository.modifyOnvifDevicesPwd(
            devices,
            connectType,
            0,
            "admin",
            80,
            "",
            password,
            object : LoadingListener {
                override fun onLoading() {
                    // Status 0 is published while the request is in progress.
                    setActivateStatus(0)
                }
            },
            object : IdListCallback {
                override fun onIdsSelected(result: ArrayList<Int>) {
                    activateList.clear()
                    devices.forEach {
                        // Each device takes the result at its own position in devices.
                        val index = result[devices.indexOf(it)]
                        activateList.add(BeanFromOnvifActivate(it, true, index))
                    }
                    refreshActivateLists()
                    // Status 1 is posted one second after the lists are republished, so observers
                    // see the lists first.
                    mainHandler.postDelayed({ setActivateStatus(1) }, 1000)
                }
            },
            DeviceBatchActivateResultListActivity.getRequestTag()
        )
    }

    fun toggleSelectAll() {
        // A null or 0 state selects every success entry; only state 1 clears them.
        if (selectAllState.value != 1) {
            successList.value?.forEach { it.selectedStatus = true }
            setSelectAllState(1)
        } else {
            successList.value?.forEach { it.selectedStatus = false }
            setSelectAllState(0)
        }
        // Button state 3 is set after every toggle, either way.
        setButtonState(3)
    }

    fun setProgress(progress: Int) {
        this.progress.value = progress
    }

    fun setActivateStatus(status: Int) {
        activateStatus.value = status
    }

    @SuppressWarnings("unchecked")
    fun refreshActivateLists() {
        val upList = arrayListOf<BeanFromOnvifActivate>()
        val downList = arrayListOf<BeanFromOnvifActivate>()
        upList.clear()
        downList.clear()
        // Earlier failures are kept and new ones appended, while the success list is replaced. For
        // example, 2 old failures plus a batch of 3 with 1 failure gives 3 failures and 2
        // successes.
        failList.value?.forEach {
            downList.add(it)
        }
        failedCount = 0
        activateList.forEach {
            if (it.activate == 0) {
                downList.add(it)
                failedCount++
            } else {
                upList.add(it)
            }
        }
        // A batch where every entry failed leaves failedCount at 0, for example 3 of 3; 2 failures
        // out of 3 leave it at 2. An empty batch also gives 0.
        if (failedCount == activateList.size) {
            failedCount = 0
        }
        successList.value = upList
        failList.value = downList
    }

    fun setSelectAllState(state: Int) {
        selectAllState.value = state
    }

    fun setButtonState(state: Int) {
        buttonState.value = state
    }
}
