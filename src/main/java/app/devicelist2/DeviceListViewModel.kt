/*
 * Holds a device list, a group-refresh flag and a linkage scene list as LiveData, each list paired
 * with an untyped second value that travels with it to observers. The setters assign value
 * directly, so they must run on the main thread. The OrEmpty accessors give a new empty list and
 * null when nothing has been set. Subclasses supply the fetching and refreshing.
 */
package app.devicelist2

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean

abstract class DeviceListViewModel: BaseViewModel() {
    private val deviceList: MutableLiveData<Pair<List<DeviceForList>, Any?>> = MutableLiveData()
    private val groupRefreshing = MutableLiveData<Boolean>()
    private val linkageSceneList = MutableLiveData<Pair<List<LinkageSceneInHomeBean>, Any?>>()
    val selectedDevice = MutableLiveData<DeviceForList>()
    var group: GroupBean? = null
    /**
     * Before the first setDeviceList this returns a new empty list with null, so callers need no
     * null check.
     */
    val deviceListOrEmpty: Pair<List<DeviceForList>, Any?>
        get() =
            deviceList.value ?: Pair(java.util.ArrayList<DeviceForList>(), null)

    fun getDeviceList(): MutableLiveData<Pair<List<DeviceForList>, Any?>> {
        return deviceList
    }

    fun getGroupRefreshing(): MutableLiveData<Boolean> {
        return groupRefreshing
    }

    fun getLinkageSceneListOrEmpty(): Pair<List<LinkageSceneInHomeBean>, Any?> {
        return linkageSceneList.value ?: Pair(ArrayList<LinkageSceneInHomeBean>(), null)
    }

    fun getLinkageSceneList(): MutableLiveData<Pair<List<LinkageSceneInHomeBean>, Any?>> {
        return linkageSceneList
    }

    /**
     * Takes a mutable list, but observers receive it typed as a read-only List.
     */
    fun setDeviceList(data: Pair<MutableList<DeviceForList>, Any?>) {
        deviceList.value = data
    }

    fun setGroupRefreshing(refreshing: Boolean) {
        TPLog.d(
            "DeviceList",
            "DeviceListSingleContract.AbViewModel set isGroupRefreshing $refreshing"
        )
        groupRefreshing.value = refreshing
    }

    fun setLinkageSceneList(data: Pair<MutableList<LinkageSceneInHomeBean>, Any?>) {
        linkageSceneList.value = data
    }

    /**
     * Fetches return data to the caller, while the refresh methods are left to subclasses to
     * publish through the setters.
     */
    abstract fun fetchDeviceList(): List<DeviceForList>?
    abstract fun fetchLinkageScenes(): List<LinkageSceneInHomeBean>

    abstract fun refreshDevices()
    abstract fun refreshScenes()

    companion object{

    }
}
