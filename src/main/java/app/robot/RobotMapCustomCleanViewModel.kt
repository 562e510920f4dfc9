/*
 * Backs a robot map custom-clean screen: each load method asks RobotManagerImpl for one map's data
 * under viewModelScope, and its callback publishes the manager's result into a private
 * MutableLiveData that the UI reads through a read-only LiveData getter. Save methods push edited
 * area, attribute or order lists back through the manager, and area and order saves report success
 * on one shared cleaningSuccess flag. Every onFinish turns a nonzero errCode into toast text from
 * TPNetworkContext.getErrorMessage instead of publishing data. Map downloads are the only requests
 * tracked by id, in pendingIds, so onCleared can cancel those still running.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaCleaningInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapAttributeCleaningBean
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RobotMapCustomCleanViewModel : BaseViewModel2() {

    /**
     * Holds ids from downloadMapWithPath for downloads not yet finished; an id is added only when
     * it is 0 or more, and removed on the main thread when its onFinish runs.
     */
    private val pendingIds = HashSet<Long>()
    private val mapFrame = MutableLiveData<MapFrameBean>()
    private val mapAreas = MutableLiveData<ArrayList<RobotMapAreaInfoBean>>()
    private val areaCleaningInfos = MutableLiveData<ArrayList<RobotMapAreaCleaningInfoBean>>()
    private val attributeCleaning = MutableLiveData<ArrayList<RobotMapAttributeCleaningBean>>()
    /**
     * Set to true after a successful area-cleaning save or cleaning-order save and never set to
     * false here, so an observer cannot tell from this value which save succeeded.
     */
    private val cleaningSuccess = MutableLiveData<Boolean>()

    companion object {
        // Queried once, when the companion object is initialised, and then shared by every
        // instance; the instance method queryCapability() below asks the manager again on each
        // call instead.
        private val capability = RobotManagerImpl.queryCapability()
        fun getCapability() = capability
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only the downloads still listed in pendingIds; area, attribute and save requests
        // are not tracked, so none of them is cancelled here.
        RobotManagerImpl.cancelDownloads(pendingIds)
    }

    fun getAttributeCleaningLiveData(): LiveData<ArrayList<RobotMapAttributeCleaningBean>> {
        return attributeCleaning
    }

    fun getMapFrameLiveData(): LiveData<MapFrameBean> {
        return mapFrame
    }

    fun getCleaningSuccessLiveData(): LiveData<Boolean> {
        return cleaningSuccess
    }

    /**
     * Reads the value straight from the manager, with no request or callback of its own.
     */
    fun getCleaningSetting(): Int {
        return RobotManagerImpl.getCleanParam()
    }

    fun getMapAreaInfoLiveData(): LiveData<ArrayList<RobotMapAreaInfoBean>> {
        return mapAreas
    }

    fun getAreaCleaningInfoLiveData(): LiveData<ArrayList<RobotMapAreaCleaningInfoBean>> {
        return areaCleaningInfos
    }

    fun getCleanOrder() = RobotManagerImpl.getCleanOrderList()

    fun queryCapability(): RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    fun downloadMap(mapId: Int) {
        // Starts at -1 and is captured by the callback below; it gets the real id only after
        // downloadMapWithPath returns, and onFinish reads it inside a coroutine launched on
        // Dispatchers.Main.
        var requestId = -1L
        val id = RobotManagerImpl
            .downloadMapWithPath(viewModelScope, mapId, false,
                object : RobotMapDownloadCallback {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onFinish(
                            errCode: Int,
                            mapFrameBean: MapFrameBean?,
                            pathFrameBean: PathFrameBean?
                    ) {
                        //下载完成，回到主线程
                        viewModelScope.launch(Dispatchers.Main) {
                            // Running on Dispatchers.Main matters because setting
                            // MutableLiveData.value is only allowed on the main thread.
                            pendingIds.remove(requestId)
                            updateBaseUIState(null, true)
                            if (errCode == 0) {
                                // With errCode 0 the frame is published even if mapFrameBean is
                                // null; pathFrameBean is not used.
                                mapFrame.value = mapFrameBean
                            } else {
                                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                            }
                        }

                    }

                }
            )
        requestId = id
        // A negative id is never added, so that download can neither be cancelled in onCleared nor
        // removed in onFinish.
        if (id >= 0) {
            pendingIds.add(id)
        }
    }

    fun loadMapAreas(mapId: Int) {
        RobotManagerImpl
                .requestMapAreaInfo(viewModelScope,
                        mapId,
                        object : RobotControlCallback {
                            override fun onRequest() {
                                updateBaseUIState("")
                            }

                            // The callback carries only errCode, so the list is read from the
                            // manager after success. Setting value directly requires this callback
                            // to arrive on the main thread, unlike downloadMap, which switches
                            // explicitly.
                            override fun onFinish(errCode: Int) {
                                updateBaseUIState(null, true)
                                if (errCode == 0) {
                                    mapAreas.value = RobotManagerImpl.getMapAreaInfoList()
                                } else {
                                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                                }
                            }
                        })
    }

    fun loadAreaCleaningInfos(mapId: Int) {
        RobotManagerImpl
            .requestMapAreaCleaningInfo(viewModelScope,
                mapId,
                object : RobotControlCallback {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onFinish(errCode: Int) {
                        updateBaseUIState(null, true)
                        if (errCode == 0) {
                            // Follows the same pattern as loadMapAreas: the data comes from the
                            // manager's stored list, not from the callback.
                            areaCleaningInfos.value = RobotManagerImpl.getMapAreaCleaningInfoList()
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                        }
                    }
                })
    }

    fun loadAttributeCleaning(mapId: Int) {
        RobotManagerImpl
                .requestMapAttributeCleaning(viewModelScope,
                        mapId,
                        object : RobotControlCallback {
                            override fun onRequest() {
                                updateBaseUIState("")
                            }

                            override fun onFinish(errCode: Int) {
                                updateBaseUIState(null, true)
                                if (errCode == 0) {
                                    // Drops entries whose attributeID is 0 or less; for example,
                                    // ids 0, 3, -1 and 5 are published as 3 and 5, in their
                                    // original order.
                                    attributeCleaning.value = RobotManagerImpl.getAttributeCleaningList()
                                            .filter { it.attributeID > 0 }
                                            .toCollection(ArrayList())
                                } else {
                                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                                }
                            }

                        })
    }

    fun selectMap(mapId: Int) {
        RobotManagerImpl
            .setMapCleanParam(viewModelScope,
                mapId,
                1,
                object : RobotControlCallback {
                    // onRequest does nothing, so selecting a map shows no loading state and
                    // reports success in no way; only a failure reaches the UI, as a toast.
                    override fun onRequest() {}

                    override fun onFinish(errCode: Int) {
                        if (errCode != 0) {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                        }
                    }
                }
            )
    }

    fun saveAreaCleaningInfos(mapId: Int, mapAreaCleaningInfoList: ArrayList<RobotMapAreaCleaningInfoBean>) {
        RobotManagerImpl
            .setMapAreaCleaningInfo(viewModelScope,
                mapId,
                mapAreaCleaningInfoList,
                object : RobotControlCallback {
                    override fun onRequest() {
                        // Unlike the load methods, the loading state here carries the localized
                        // loadingTip text.
                        updateBaseUIState(BaseApplication.getInstance().getString(ResourceIds.loadingTip))
                    }

                    override fun onFinish(errCode: Int) {
                        updateBaseUIState(null, true)
                        if (errCode == 0) {
                            // Uses the flag it shares with saveCleaningOrder. LiveData notifies
                            // active observers on every set, even when the value is already true.
                            cleaningSuccess.value = true
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                        }
                    }
                })
    }

    /**
     * Reports nothing on success: there is no loading state and no cleaningSuccess update, only a
     * toast on failure.
     */
    fun saveAttributeCleaning(mapId: Int, attributeCleaningList: ArrayList<RobotMapAttributeCleaningBean>) {
        RobotManagerImpl
            .setMapAttributeCleaning(viewModelScope,
                mapId,
                attributeCleaningList,
                object : RobotControlCallback {
                    override fun onRequest() {
                    }

                    override fun onFinish(errCode: Int) {
                        if (errCode != 0) {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                        }
                    }
                })
    }

    /**
     * The order list goes to the manager as the caller built it; getCleanOrder() reads the
     * manager's list back without a request.
     */
    fun saveCleaningOrder(mapId: Int, mapCleanOrder: ArrayList<Int>) {
        RobotManagerImpl
            .setMapCleanOrder(viewModelScope,
                mapId,
                mapCleanOrder,
                object : RobotControlCallback {
                    override fun onRequest() {
                        updateBaseUIState(BaseApplication.getInstance().getString(ResourceIds.loadingTip))
                    }
                    override fun onFinish(errCode: Int) {
                        updateBaseUIState(null, true)
                        if (errCode == 0) {
                            // Sets the same flag as saveAreaCleaningInfos, so a screen that saves
                            // both sees one true for each success and cannot tell them apart.
                            cleaningSuccess.value = true
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                        }
                    }
                })
    }
}
