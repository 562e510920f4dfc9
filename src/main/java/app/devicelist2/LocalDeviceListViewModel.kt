/*
 * Keeps the LAN device list in LiveData and rebuilds it whenever the device list manager's local
 * load reports progress, or after a login has synced the list. Each rebuild takes the info
 * service's list and carries over display type and order, either from the entries on screen or,
 * when nothing is shown, from the local device cache. It then sorts by order and refreshes solar
 * controller and robot state before posting. Connecting and logging in drive a shared loading
 * status through updateLoadingStatus and report their outcome as code pairs on _deviceActionState
 * and _loginResult.
 */
package app.devicelist2

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.cloud.AccountManagerImpl
import app.base.viewmodel.BaseViewModel2
import app.devicelist.downloadPreviewThumbs
import app.devicelist.getLocalInfo
import app.devicelist.refreshRobotBasicState
import app.devicelist.setLocalInfo
import app.devicelist.setRobotBasicState
import app.devicelist.setSolarBatteryPercentage
import app.devicelist.setSolarBatteryStatus
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import deviceadd.AddDeviceListener
import deviceadd.LoadingListener
import devicelist.accessAccountService
import devicelist.accessDevInfoServiceForList
import devicelist.accessDeviceAddService
import devicelist.accessDeviceSettingService
import devicelist.accessRobotService
import devicelist.accessServiceService
import devicelist.getDeviceListManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class LocalDeviceListViewModel : BaseViewModel2() {

    /** 数据是否已经加载完毕 */
    var dataLoaded: Boolean = false


    /** 设备列表正在加载过程中 */
    var devListLoading: Boolean = false

    /**
     * Whether the list is being reordered (a drag started it; the title bar's button ends it).
     * Ending it saves the order shown as the LAN list's cache, which the next list opened takes.
     */
    var isEditing: Boolean = false
        set(value) {
            // Only a change from true to false calls updateDeviceFirmware, and only when something
            // is shown, so setting false twice saves once and ending with an empty list saves
            // nothing.
            if (field && !value && currentDevices.isNotEmpty()) {
                getDeviceListManager().updateDeviceFirmware(currentDevices)
            }
            field = value
        }

    /** 可显示在列表中的设备列表 */
    private val _deviceList: MutableLiveData<List<DeviceForList>> = MutableLiveData()

    /** 设备连接的结果 */
    private val _deviceActionState: MutableLiveData<Pair<Int, DeviceForList>> = MutableLiveData()

    /** 设备登录的结果 */
    private val _loginResult: MutableLiveData<Pair<Int, String>> = MutableLiveData()

    /**
     * 异步更新本地列表中设备的信息
     */
    @SuppressLint("NewApi")
    fun asyncUpdateLocalDeviceInfo(
        deviceList: List<DeviceForList>,
        callback: () -> Unit
    ) {
        // supervisorScope returns only after every coroutine launched inside it has finished, so
        // callback runs once all fetched states are applied, and one failing fetch does not cancel
        // the others.
        viewModelScope.launch {
            supervisorScope {
                for (item in deviceList) {
                    // 更新太阳能控制器电量信息
                    updateSolarControllerInfo(item, this)
                    // 更新扫地机基础信息
                    updateRobotBasicInfo(item, this)
                }
            }

            callback.invoke()
        }
    }

    fun connectDevice(bean: DeviceForList) {
        // Adds the device by its LAN address with the fixed user name and the entry's password;
        // onLoading turns the shared loading status on.
        accessDeviceAddService().addDeviceByLocal(
            viewModelScope,
            bean.ip,
            bean.httpPort,
            "admin",
            bean.password,
            bean.type,
            object : LoadingListener {
                override fun onLoading() {
                    updateLoadingStatus("")
                }
            },
            object : AddDeviceListener {
                override fun onResult(result: Int, deviceID: String) {
                    // On success the cloud storage service list is requested before reporting, but
                    // its status and info are ignored, so the pair carries the add result and
                    // observers see 0 whether or not that request worked.
                    if (result == 0) {
                        accessServiceService().cloudReqStorageServiceList(
                            viewModelScope,
                            deviceID,
                            bean.getChannelID(),
                            object : ResponseHandler<CloudStorageServiceInfo?> {
                                override fun onResponse(
                                    status: Int,
                                    info: CloudStorageServiceInfo?,
                                    error: String
                                ) {
                                    updateLoadingStatus(isFinished = true)
                                    _deviceActionState.postValue(
                                        Pair(
                                            result,
                                            bean
                                        )
                                    )
                                }
                            })
                    } else {
                        updateLoadingStatus(isFinished = true)
                        _deviceActionState.postValue(
                            Pair(
                                result,
                                bean
                            )
                        )
                    }
                }
            })
    }

    /**
     * 通过 mac 登录设备
     */
    fun loginDevice(mac: String, pwd: String = AccountManagerImpl.getPassword(false)) {
        // The default pwd is read from AccountManagerImpl on each call; a failed login posts its
        // code with the MAC, while a successful one syncs the device list before anything is
        // posted.
        updateLoadingStatus("")
        accessDeviceSettingService().loginCenterControl(
            viewModelScope, mac, accessAccountService().getAccountName() ?: "", pwd
        ) { code ->
            if (code != 0) {
                updateLoadingStatus(isFinished = true)
                _loginResult.postValue(Pair(code, mac))
            } else {
                getDeviceListManager().reqSyncDeviceList(true, object : ResponseHandler<Int> {
                    override fun onRequest() {

                    }

                    override fun onResponse(status: Int, result: Int, error: String) {
                        // 请求失败或结果为 1 时结束加载
                        if (status != 0 || result == 1) {
                            // Loading ends only on a failed sync or a result of 1; for status 0
                            // with any other result nothing is done and the loading status stays
                            // on.
                            updateLoadingStatus(isFinished = true)
                            if (status != 0) {
                                // A failed sync shows the network error as a toast and posts no
                                // login result.
                                updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(status))
                            } else {
                                // Only here does a successful login reach _loginResult, as (0,
                                // mac); the list is then rebuilt without the coroutine update.
                                _loginResult.postValue(Pair(status, mac))

                                // 需要时保存密码
                                if (AccountManagerImpl.isRemembered()) {
                                    AccountManagerImpl.setRememberPassword(accessAccountService().getAccountName() ?: "", true)
                                }

                                refreshDeviceList()
                            }
                        }
                    }
                })
            }
        }
    }

    @SuppressLint("NewApi")
    fun loadDeviceList() {
        // Set before the request and cleared only by status 2, so it stays true if the load never
        // reaches that status.
        devListLoading = true
        getDeviceListManager().devReqLoadLocalList(viewModelScope, false, object : LoadDevListCallBack {
            override fun onLoadDevListStatusChange(status: Int) {
                when (status) {
                    0 -> {
                        // Status 0 rebuilds at once, reading solar controller state synchronously
                        // on the thread that delivers the callback.
                        refreshDeviceList()
                    }
                    1 -> {
                        // 下载设备预览缩略图
                        val deviceList = accessDevInfoServiceForList().getDeviceList(1)
                        deviceList.let {
                            for (device in it) {
                                downloadPreviewThumbs(device) { _, _, _, _ ->
                                    // do nothing
                                }
                            }
                        }
                    }
                    2 -> {
                        // 加载结束，刷新设备列表
                        devListLoading = false
                        // Status 2 rebuilds with the per-device fetches run in coroutines, so the
                        // list is posted only after they finish.
                        refreshDevices(true)
                    }
                }
            }
        })
    }

    fun hasCloudAccount() = accessAccountService().isAccountBound()

    fun getDeviceActionState(): LiveData<Pair<Int, DeviceForList>> = _deviceActionState

    fun getLoginResult(): LiveData<Pair<Int, String>> = _loginResult

    /**
     * Reads the last applied value, not one still pending from postValue; when there is none or it
     * is not a mutable list, a new empty list is returned and changes to it are lost.
     */
    val currentDevices: MutableList<DeviceForList>
        get() = _deviceList.value as? MutableList<DeviceForList> ?: mutableListOf()

    fun getDeviceList(): LiveData<List<DeviceForList>> = _deviceList

    fun getNonDoorbellDevices(): List<DeviceForList> {
        val devices = mutableListOf<DeviceForList>()
        for (device in currentDevices) {
            // Battery doorbells and doorbell mates are left out, and the result is a read-only
            // copy, so changing it does not touch the shown list.
            if (!(device.isBatteryDoorbell() || device.isDoorbellMate)) {
                devices.add(device)
            }
        }
        return devices.toList()
    }

    /**
     * The alias typed for the device of this MAC becomes its name, and the device is bound to the
     * account under it.
     */
    fun setDeviceAlias(mac: String, alias: CharSequence?) {
        // An unknown MAC returns without connecting; a null or empty alias keeps the current name,
        // but the device is still connected.
        val device = currentDevices.firstOrNull { it.mac == mac } ?: return
        if (!alias.isNullOrEmpty()) device.setAlias(alias.toString())
        connectDevice(device)
    }

    fun refreshDeviceList() {
        refreshDevices(false)
    }

    /**
     * Posted: the list load reports from its own thread.
     */
    fun setDeviceList(value: List<DeviceForList>) {
        _deviceList.postValue(value)
    }

    /**
     * 刷新设备状态信息
     */
    @SuppressLint("NewApi")
    fun refreshDeviceStatus(deviceList: List<DeviceForList>) {
        for (deviceForList in deviceList) {
            // 获取太阳能控制器设备的当前电量
            updateSolarControllerInfo(deviceForList)
            // 刷新扫地机基础数据信息
            deviceForList.refreshRobotBasicState()
        }
    }

    @SuppressLint("NewApi")
    private fun refreshDevices(asyncUpdate: Boolean) {
        // Works on a mutable copy of the info service's list, so the sort below leaves the
        // service's own list as it is.
        val devices1 = accessDevInfoServiceForList().getDeviceList(1).toMutableList()
        val currDeviceList = currentDevices
        if (currDeviceList.isEmpty()) {
            // While nothing is displayed yet, the display type and order are restored from the
            // local device cache: a refresh that ends the load may come before the list the
            // first one posted is shown.
            if (devices1.isNotEmpty()) {
                // Each cache entry whose devID matches gets its display type and order set, with 0
                // for any missing value; unmatched entries change nothing.
                val cloudDevices = getDeviceListManager().getLocalDeviceCache()
                for (dev in cloudDevices) {
                    val dev2 = devices1.firstOrNull { it.getDevID() == dev?.devID }
                    dev2?.let {
                        dev2.setLocalInfo(DeviceOfCloud("", dev?.displayType ?: 0, dev?.order ?: 0))
                    }
                }
            }
        } else {
            for (localDev in currDeviceList) {
                // Entries already shown pass their local info to the new entry with the same ID;
                // new devices keep the local info they already carry.
                val dev2 = devices1.firstOrNull { it.getDevID() == localDev.getDevID() }
                dev2?.let {
                    dev2.setLocalInfo(localDev.getLocalInfo())
                }
            }
        }

        // The highest order first, as the cache or the entries on screen give it.
        devices1.sortByDescending { it.getLocalInfo().order }
        // After the sort, orders 3, 7, 1 stand as 7, 3, 1, and equal orders keep the service's
        // order because the sort is stable; this copy is what gets updated and posted.
        val localDeviceList = devices1.toMutableList<DeviceForList>()
        if (asyncUpdate) {
            // With asyncUpdate the list is posted from the callback after the coroutine fetches;
            // otherwise status is refreshed synchronously first.
            asyncUpdateLocalDeviceInfo(localDeviceList) {
                setDeviceList(localDeviceList)
            }
        } else {
            refreshDeviceStatus(localDeviceList)
            setDeviceList(localDeviceList)
        }
    }

    /**
     * 更新扫地机的基础数据信息
     */
    private fun updateRobotBasicInfo(device: DeviceForList, scope: CoroutineScope?) {
        if (device.isRobot()) {
            // A null scope calls refreshRobotBasicState instead; with a scope the state is fetched
            // on the IO dispatcher and applied on the main thread, within that scope's lifetime.
            if (scope == null) {
                device.refreshRobotBasicState()
            } else {
                scope.launch(Dispatchers.IO) {
                    val basicBean = accessRobotService().fetchBasicState(
                        device.getDevID(), device.getChannelID(), device.listType)

                    withContext(Dispatchers.Main) {
                        device.setRobotBasicState(basicBean)
                    }
                }
            }
        }
    }

    /**
     * 更新太阳能控制器的当前电量
     */
    private fun updateSolarControllerInfo(deviceForList: DeviceForList, scope: CoroutineScope? = null) {
        if (deviceForList.isSolarController()) {
            if (scope == null) {
                // The synchronous path leaves the battery values unchanged when the service
                // returns null; the pair's first value is the percentage and its second the
                // status.
                val batteryInfo = accessDeviceSettingService().getDeviceSolarControllerStatus(
                    deviceForList.getDevID(),
                    deviceForList.getChannelID(),
                    deviceForList.listType
                )
                batteryInfo?.let {
                    deviceForList.setSolarBatteryPercentage(batteryInfo.first)
                    deviceForList.setSolarBatteryStatus(batteryInfo.second)
                }
            } else {
                scope.launch(Dispatchers.IO) {
                    val batteryResult = accessDeviceSettingService().reqSolarControllerStatus(
                        deviceForList.getDevID(),
                        deviceForList.getChannelID(),
                        deviceForList.listType
                    )

                    withContext(Dispatchers.Main) {
                        deviceForList.setSolarBatteryPercentage(batteryResult.first)

                        deviceForList.setSolarBatteryStatus(batteryResult.second)
                    }
                }
            }
        }
    }
}
