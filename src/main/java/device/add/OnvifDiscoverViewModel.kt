/*
 * Runs a discovery probe and keeps the matching devices as selectable list items.
 * startOnvifDiscovery asks the repository to probe for the selected type. Found devices are
 * filtered, sorted and wrapped as unselected beans. Page state tells the screen what to show: 0
 * while probing, 1 with results, 2 when the list is empty or the probe failed, and 3 after a
 * select-all toggle. toggleSelectAll flips every bean's selection and the select-all state
 * together.
 */
package device.add

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceProbeListener
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.bean.BeanFromOnvifDiscover
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceListActivateActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext

open class OnvifDiscoverViewModel : BaseViewModel2() {

    companion object {
        
    }

    private val discoveredDevices = MutableLiveData<ArrayList<BeanFromOnvifDiscover>>()
    private val selectAllState = MutableLiveData<Int>(0)
    private var selectedType = -1
    private val pageState = MutableLiveData<Int>()

    fun getPageState(): LiveData<Int> = pageState
    fun getSelectAllState(): LiveData<Int> = selectAllState
    fun getSelectedType(): Int = selectedType
    fun getDiscoveredDevices(): LiveData<ArrayList<BeanFromOnvifDiscover>> = discoveredDevices
    fun setSelectAllState(state: Int) { selectAllState.value = state }
    fun setPageState(state: Int) { pageState.value = state }
    fun setSelectedType(type: Int) { selectedType = type }

    fun toggleSelectAll() {
        // Any value other than 1, including null, counts as not all selected, so the toggle then
        // selects everything.
        if (selectAllState.value == 1) {
            discoveredDevices.value?.forEach { it.selectedStatus = false }
            setSelectAllState(0)
        } else {
            discoveredDevices.value?.forEach { it.selectedStatus = true }
            setSelectAllState(1)
        }
        setPageState(3)
    }

    @SuppressLint("NewApi")
    fun startOnvifDiscovery() {
        DeviceAddRepository.probeDevices(
            selectedType,
            object : DeviceProbeListener {
                override fun onStart() {
                    setPageState(0)
                }

                override fun onDevicesFound(devs: ArrayList<DeviceBeanFromOnvif>) {
                    val filteredDevices = filterOnvifDevices(devs)
                    val sortedDevices = sortDevices(filteredDevices)
                    val beans = ArrayList<BeanFromOnvifDiscover>()
                    sortedDevices.forEach {
                        beans.add(BeanFromOnvifDiscover(it, false))
                    }
                    discoveredDevices.value = beans
                    // State 2 means nothing was found, 1 means the list can be shown
                    setPageState(if (discoveredDevices.value?.isEmpty() != false) 2 else 1)
                }

                override fun onFailed(errorCode: Int) {
                    updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(errorCode))
                    setPageState(2)
                }
            },
            DeviceListActivateActivity.getDiscoverRequestTag()
        )
    }

    fun filterOnvifDevices(devices: ArrayList<DeviceBeanFromOnvif>): ArrayList<DeviceBeanFromOnvif> {
        val filtered = ArrayList<DeviceBeanFromOnvif>()
        devices.forEach {
            // Keeps only devices whose type is 0 and whose activateType is 1; for example, a type
            // 0 device with activateType 0 is dropped.
            if (it.type == 0 && it.activateType == 1) {
                filtered.add(it)
            }
        }
        return filtered
    }

    fun sortDevices(devices: ArrayList<DeviceBeanFromOnvif>): ArrayList<DeviceBeanFromOnvif> {
        // Sorts the passed list in place by its natural order, so the caller's list is reordered
        // and returned as the same instance.
        java.util.Collections.sort(devices)
        return devices
    }
}
