/*
 * Holds the device list shown for picking and hands the picked devices to the device list service.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.filter.codes.ServiceLocator
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList

class DeviceListViewModel : BaseViewModel2() {
    private val deviceList: MutableLiveData<List<DeviceForList>?> = MutableLiveData()

    val deviceListOrEmpty: List<DeviceForList>
        get() = deviceList.value ?: arrayListOf()

    fun getDeviceListLiveData(): LiveData<List<DeviceForList>?> = deviceList

    /**
     * Each entry is an index into the current list, so every index must lie within it. Against an
     * empty or unloaded list, any index throws IndexOutOfBoundsException. A duplicate index adds
     * the same device twice.
     */
    fun selectDevices(itemList: List<Int>) {
        val selectedList = arrayListOf<DeviceForList>()
        itemList.forEach { index ->
            selectedList.add(deviceListOrEmpty[index])
        }
        ServiceLocator.getDeviceListService().setSelectedDevices(selectedList)
    }

    fun loadDevices() {
        setDeviceList(ServiceLocator.getDeviceListService().getDeviceList(0))
    }

    fun setDeviceList(list: List<DeviceForList>) {
        deviceList.value = list
    }

}
