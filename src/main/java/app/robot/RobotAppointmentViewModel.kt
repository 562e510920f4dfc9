/*
 * Backs the robot appointment screens: it downloads a map, loads map areas, and reads and saves
 * the appointment list through RobotManagerImpl. Each request runs in viewModelScope with a
 * callback. onRequest calls updateBaseUIState, and onFinish dismisses loading, turns a nonzero
 * error code into a toast, and on success reads the manager's cached result into a LiveData.
 * appointmentSet holds bit flags: 1 after the list loads and 2 when the current map id is not -3,
 * while 7 or 0 replaces them all. Download ids are kept until their callback finishes, and any
 * still held are cancelled in onCleared.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotAppointmentBean
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotDndModeBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapManageBean
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RobotAppointmentViewModel : RobotBaseViewModel() {
    /**
     * Holds ids returned by downloadMapWithPath while their download is running. Only non-negative
     * ids are added, each finished download removes its own id, and onCleared passes the rest to
     * cancelDownloads.
     */
    private val mDownloadMapIds = HashSet<Long>()

    private val appointmentListData = MutableLiveData<ArrayList<RobotAppointmentBean>>()
    private val mapAreaInfoData = MutableLiveData<ArrayList<RobotMapAreaInfoBean>>()
    private val currentMapBeanData = MutableLiveData<MapFrameBean>()
    private val mapManageBeanListLiveData = MutableLiveData<ArrayList<RobotMapManageBean>>()

    /**
     * Starts at 0, not null, so the null check in setAppointmentFlag passes from the first call.
     */
    private val appointmentSet = MutableLiveData(0)

    /**
     * Written only by setOperationState: saveAppointments sets 0 on success and 1 on failure.
     */
    private val operationState = MutableLiveData<Int>()

    val appointmentList: LiveData<ArrayList<RobotAppointmentBean>>
        get() = appointmentListData

    val mapAreaList: LiveData<ArrayList<RobotMapAreaInfoBean>>
        get() = mapAreaInfoData

    val currentMapBean: LiveData<MapFrameBean>
        get() = currentMapBeanData

    val mapManageBeanList: LiveData<ArrayList<RobotMapManageBean>>
        get() = mapManageBeanListLiveData

    val appointmentSetSuss: LiveData<Int>
        get() = appointmentSet

    val operationStatus : LiveData<Int>
        get() = operationState

    val capability: RobotControlCapability
        get() = RobotManagerImpl.queryCapability()

    fun downloadMap(mapId: Int) {
        // Declared before the call so the callback's closure can read the id that the call
        // returns.
        var downloadMapId = -1L
        downloadMapId = RobotManagerImpl.downloadMapWithPath(viewModelScope, mapId, false, object : RobotMapDownloadCallback{
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onFinish(
                errorCode: Int,
                mapFrameBean: MapFrameBean?,
                pathFrameBean: PathFrameBean?
            ) {
                // Moves to the main thread, where LiveData.value may be set, and keeps every
                // change to mDownloadMapIds on one thread.
                viewModelScope.launch(Dispatchers.Main) {
                    mDownloadMapIds.remove(downloadMapId)
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        mapFrameBean.let {
                            currentMapBeanData.value = mapFrameBean
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }
        })
        // A negative id leaves nothing to track or cancel.
        if(downloadMapId >= 0){
            mDownloadMapIds.add(downloadMapId)
        }
    }

    /**
     * On success this publishes the manager's cached list and adds flag 1. On failure it shows a
     * toast and sets 7, which replaces every flag.
     */
    fun refreshAppointments() {
        RobotManagerImpl.requestAppointmentInfo(viewModelScope, object : RobotControlCallback{
            override fun onRequest() {
            }

            override fun onFinish(errorCode: Int) {
                if(errorCode == 0) {
                    appointmentListData.value = RobotManagerImpl.getAppointmentList()
                    setAppointmentFlag(1)
                }else{
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    setAppointmentFlag(7)
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        RobotManagerImpl.cancelDownloads(mDownloadMapIds)
    }

    /**
     * On success this runs checkAppointmentEnable(false), so a map id still at -3 sets flag 7
     * instead of fetching again.
     */
    fun refreshMapState() {
        RobotManagerImpl.fetchCurrentMap(viewModelScope, object : RobotControlCallback{
            override fun onRequest() {
            }

            override fun onFinish(errorCode: Int) {
                if(errorCode == 0) {
                    checkAppointmentEnable(false)
                }else{
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /**
     * Loading is dismissed before the result is checked, so it closes on both success and failure.
     */
    fun loadMapAreas(mapId: Int) {
        RobotManagerImpl.requestMapAreaInfo(viewModelScope, mapId, object : RobotControlCallback{
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onFinish(errorCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if(errorCode == 0) {
                    mapAreaInfoData.value = RobotManagerImpl.getMapAreaInfoList()
                }else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    /**
     * With isReload set, a successful save calls refreshAppointments, which also updates the
     * appointment flags. A failed save never reloads.
     */
    fun saveAppointments(appointmentInfoList: ArrayList<RobotAppointmentBean>, isReload: Boolean = false) {
        RobotManagerImpl.setAppointmentList(viewModelScope, appointmentInfoList, object : RobotControlCallback{
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onFinish(errorCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if(errorCode == 0) {
                    setOperationState(0)
                    if(isReload) {
                        refreshAppointments()
                    }
                }else{
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                    setOperationState(1)
                }
            }
        })
    }

    /**
     * If the manager's current map id is -3, this fetches the map once with shouldRefreshMap true,
     * then checks again with false. If the id is still -3, it sets flag 7. Any other id publishes
     * the map list and adds flag 2.
     */
    fun checkAppointmentEnable(shouldRefreshMap: Boolean = true) {
        if(RobotManagerImpl.getCurrentMapBean().mapID == -3) {
            if(shouldRefreshMap) {
                refreshMapState()
            }else{
                setAppointmentFlag(7)
            }
        }else{
            loadMapManageList()
            setAppointmentFlag(2)
        }
    }

    // 0 and 7 replace the whole state; other flags are added, or cleared when isRemove is set
    fun setAppointmentFlag(flag: Int, isRemove: Boolean = false) {
        // Example: the value 1 with flag 2 becomes 3. Removing 1 from 3 leaves 2. Removing 4 from
        // 3 changes nothing, because (4 and 3) is 0, not 4. Setting 7 sets bits 1, 2 and 4
        // together.
        val lastValue = appointmentSet.value
        if(lastValue != null) {
            if(flag == 0) {
                appointmentSet.value = 0
            }else if(flag == 7) {
                appointmentSet.value = 7
            }else if(!isRemove) {
                appointmentSet.value = lastValue or flag
            }else if(flag and lastValue == flag) {
                appointmentSet.value = flag.inv() and lastValue
            }
        }
    }

    fun setOperationState(flag: Int) {
        operationState.value = flag
    }

    /**
     * A cleanParam of 1 takes priority over cleanMethod. Otherwise cleanMethod 1, 2 or 3 picks its
     * own string, and any other value falls back to robot_clean_param_none.
     */
    fun getCleanMethodStr(appointmentBean: RobotAppointmentBean): String{
        return if(appointmentBean.cleanParam == 1){
            BaseApplication.appContext.getString(R.string.robot_map_custom_clean)
        } else {
            BaseApplication.appContext.getString(when(appointmentBean.cleanMethod) {
                1 -> R.string.robot_clean_method_clean
                2 -> R.string.robot_clean_method_sweep
                3 -> R.string.robot_clean_method_clean_sweep
                else -> R.string.robot_clean_param_none
            } )
        }
    }

    fun getAppointmentList() : ArrayList<RobotAppointmentBean> {
        return RobotManagerImpl.getAppointmentList()
    }

    /**
     * Returns the first entry of the manager's DND list, or null if the list is empty.
     */
    fun getDndModeBean(): RobotDndModeBean? {
        return if(!RobotManagerImpl.getDndModeList().isEmpty()) RobotManagerImpl.getDndModeList().first() else null
    }

    /**
     * Builds beans from the current map's allMapName entries, in iteration order, and drops any
     * key of zero or below. Example: keys -1 and 3 give one bean, for key 3. The list is both
     * published and returned.
     */
    fun loadMapManageList() : ArrayList<RobotMapManageBean> {
        val mapList = RobotManagerImpl.getCurrentMapBean().allMapName

        val manageList = ArrayList<RobotMapManageBean>()
        manageList.clear()

        for (map in mapList) {
            if(map.key>0) {
                manageList.add(RobotMapManageBean(map.key, map.value))
            }
        }

        mapManageBeanListLiveData.value = manageList

        return manageList
    }

}
