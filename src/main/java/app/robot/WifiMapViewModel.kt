/*
 * Backs a screen showing Wi-Fi information for the robot's current map. It requests the map list,
 * then fetches Wi-Fi info for whichever map RobotManagerImpl reports as current and posts that
 * info paired with the map id. Each request runs in viewModelScope through RobotManagerImpl, and
 * its callbacks drive loading and toast state through updateBaseUIState. The cleaning mode can be
 * reset, and the basic state can be loaded for a device id.
 */
package app.robot

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as ResourceIds
import app.robot.manager.RobotManagerImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotCleaningModeBean
import com.jaltatia.tprobotexportmodule.bean.RobotCurrentMapBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean

import kotlin.Pair

class WifiMapViewModel : BaseViewModel2() {
    /**
     * Read from RobotManagerImpl on every access rather than cached, so each use sees the latest
     * snapshot.
     */
    val currentMap: RobotCurrentMapBean
        get() = RobotManagerImpl.getCurrentMapBean()
    var basicState: RobotBasicStateBean = RobotBasicStateBean()
        private set
    val wifiMapInfoLive = MutableLiveData<Pair<Int, RobotWifiMapInfoBean>>()

    fun requestWifiMap() {
        RobotManagerImpl.requestMapList(
            coroutineScope = viewModelScope,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    // The toast appears when the request starts; only a failure produces a second
                    // message.
                    updateBaseUIState(showToastMsg = BaseApplication.getInstance().getString(ResourceIds.wifiMapRequestToast))
                }

                override fun onFinish(code: Int) {
                    if (code != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }

    fun requestWifiMapInfo() {
        // Captured before the request so the posted pair names the map that was queried, even if
        // the current map changes before onFinish.
        val mapId = currentMap.mapID
        RobotManagerImpl.requestMapWifiInfo(
            coroutineScope = viewModelScope,
            mapID = mapId,
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        // The info is read from RobotManagerImpl after a successful finish; the
                        // callback itself carries only the code.
                        wifiMapInfoLive.value = Pair(mapId, RobotManagerImpl.getWifiMapInfo())
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }
    
    /**
     * Sends RobotCleaningModeBean(0) with loading shown during the call; only failures produce a
     * toast.
     */
    fun resetCleaningMode() {
        RobotManagerImpl.setCleaningMode(
            coroutineScope = viewModelScope,
            mode = RobotCleaningModeBean(0),
            callback = object : RobotControlCallback {
                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                override fun onFinish(code: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (code != 0) {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        )
    }
    
    fun loadBasicState(deviceId: String) {
        basicState = RobotManagerImpl.getBasicStateOf(deviceId)
    }
}
