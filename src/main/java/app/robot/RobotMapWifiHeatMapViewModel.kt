/*
 * Backs a robot map screen that shows a Wi-Fi heat map. It starts two map downloads, builds a heat
 * map grid from two frames and answers point queries on that grid. reqDownloadRobotMap puts one
 * finished frame in _mapFrameData and the other in mapFrame. Each success sets its own bit in
 * statusLiveData through updateFlags. getWifiPointAt needs both the frame in _mapFrameData and the
 * values cached by computeHeatMap, so it returns null until both exist. Download ids are kept in
 * pendingDownloadIds so onCleared can cancel any that have not finished.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.robot.manager.RobotManagerImpl
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotWifiMapPointReflectBean
import com.jaltatia.tprobotimplmodule.manager.RobotManagerContext
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

class RobotMapWifiHeatMapViewModel : BaseViewModel2() {
    var mapIndex: Int = -1
    var mapType: Int = -1
    private val _mapFrameData = MutableLiveData<MapFrameBean>()
    val mapFrameData: LiveData<MapFrameBean>
        get() = _mapFrameData
    var mapKey: String = ""
    /**
     * Holds the frame from the downloadMap request; it is not a LiveData, so observers learn it
     * arrived only through bit FLAG_REQ_XC35_TAPS_SUC in statusLiveData.
     */
    var mapFrame: MapFrameBean? = null

    /**
     * 地图请求状态标志位
     */
    private val _statusLiveData = MutableLiveData(FLAG_REQ_TAPS)
    val statusLiveData: LiveData<Int>
        get() = _statusLiveData
    /**
     * Grid values from the last computeHeatMap call; while null, getWifiPointAt returns null.
     */
    private var heatMapValues: FloatArray? = null
    private val _wifiMapInfoLiveData = MutableLiveData<RobotWifiMapInfoBean?>()
    val wifiMapInfoLiveData: LiveData<RobotWifiMapInfoBean?>
        get() = _wifiMapInfoLiveData
    /**
     * Only non-negative ids are added, and each is removed on the main thread when its download
     * finishes.
     */
    private val pendingDownloadIds = HashSet<Long>()

    fun reqDownloadRobotMap(mapIndex: Int) {
        // Declared as a var before the call so the callback, which captures it, can remove the id
        // that the call returns.
        var downloadId = -1L
        downloadId = RobotManagerImpl.downloadMapWithPath(
            viewModelScope,
            mapIndex,
            false,
            object : RobotMapDownloadCallback {
                override fun onFinish(
                    status: Int,
                    tpRobotMapFrameBean: MapFrameBean?,
                    tpRobotPathFrameBean: PathFrameBean?,
                ) {
                    // Switches to the main thread so that LiveData.value can be assigned directly
                    // and pendingDownloadIds is only changed there.
                    viewModelScope.launch(Dispatchers.Main) {
                        pendingDownloadIds.remove(downloadId)
                        updateBaseUIState(dismissLoading = true)
                        // Status 0 means success; any other status shows a toast with the network
                        // error message and leaves the flags unchanged.
                        if (status == 0) {
                            _mapFrameData.value = tpRobotMapFrameBean
                            // With checked false, this adds bit 1 only if it is not already set: 0
                            // becomes 1, and 2 becomes 3 when the other download finished first.
                            updateFlags(
                                _statusLiveData,
                                FLAG_REQ_PATHS_SUC,
                                false
                            )
                        } else {
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(
                                    status
                                )
                            )
                        }
                    }
                }

                override fun onRequest() {
                    // Updates the base UI state when the request starts; onFinish later dismisses
                    // the loading state.
                    updateBaseUIState("")
                }
            }
        )
        if (downloadId >= 0) {
            pendingDownloadIds.add(downloadId)
        }
        var robotIndex = -1L
        // Runs alongside the first download, and the two may finish in either order; each sets
        // only its own flag bit.
        robotIndex = RobotManagerImpl.downloadMap(
            viewModelScope,
            mapIndex,
            object : RobotMapDownloadCallback {
                override fun onFinish(
                    status: Int,
                    tpRobotMapFrameBean: MapFrameBean?,
                    tpRobotPathFrameBean: PathFrameBean?,
                ) {
                    viewModelScope.launch(Dispatchers.Main) {
                        pendingDownloadIds.remove(robotIndex)
                        updateBaseUIState(dismissLoading = true)
                        if (status == 0) {
                            mapFrame = tpRobotMapFrameBean
                            updateFlags(
                                _statusLiveData,
                                FLAG_REQ_XC35_TAPS_SUC,
                                false
                            )
                        } else {
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(
                                    status
                                )
                            )
                        }
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            }
        )
        if (robotIndex >= 0) {
            pendingDownloadIds.add(robotIndex)
        }
    }

    fun getRobotControlCapability(): RobotControlCapability {
        return RobotManagerImpl.queryCapability()
    }

    /**
     * Delegates to buildWifiHeatMap and caches the FloatArray from the result, so the grid that
     * getWifiPointAt reads is always the most recent one computed.
     */
    fun computeHeatMap(
        heatMapFrameBean: MapFrameBean,
        robotMapFrameBean: MapFrameBean,
        rows: Int,
        cols: Int,
    ): Triple<Pair<Int, Int?>, FloatArray, IntArray> {
        val triple = RobotManagerContext.buildWifiHeatMap(heatMapFrameBean, robotMapFrameBean, rows, cols)
        heatMapValues = triple.second
        return triple
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only the downloads whose onFinish has not yet run.
        RobotManagerImpl.cancelDownloads(pendingDownloadIds)
    }

    /**
     * Converts a point in map coordinates to heat map grid coordinates and asks for the matching
     * reflect point. It then maps that point's peak back to map coordinates and rescales its peak
     * value into the RSSI range. The result is null if there is no frame, no grid values, the
     * point lies outside the frame, or the reported level is -1.
     */
    fun getWifiPointAt(
        matWidth: Int,
        matHeight: Int,
        pointX: Int,
        pointY: Int,
    ): RobotWifiMapPointReflectBean? {
        val mapFrame = _mapFrameData.value ?: return null
        // A size of 1 or less on either side would make a (size - 1) divisor below zero, so these
        // cases return early.
        if (matWidth <= 1 || matHeight <= 1) {
            return null
        }
        val mapWidth = mapFrame.width
        val mapHeight = mapFrame.height
        if (mapWidth <= 1 || mapHeight <= 1) {
            return null
        }
        // Makes the point relative to the frame origin, so the check below rejects anything
        // outside [0, width) by [0, height).
        val mapX = pointX - mapFrame.offsetX
        val mapY = pointY - mapFrame.offsetY
        if (mapX < 0 || mapX >= mapWidth || mapY < 0 || mapY >= mapHeight) {
            return null
        }
        // Scales linearly so that edge maps to edge; for example, mapWidth 101, matWidth 51 and
        // mapX 50 give 50 * 50 / 100f = 25.0.
        val matX =
            mapX * (matWidth - 1) / (mapWidth - 1).toFloat()
        val matY =
            mapY * (matHeight - 1) / (mapHeight - 1).toFloat()
        val values = heatMapValues ?: return null
        val capability = getRobotControlCapability()
        // Falls back to the defaults unless the capability array has exactly two entries, because
        // both ranges are read as a [start, end] pair.
        val rssiRange =
            if (capability.wifiMapRssiRange.size != 2) {
                RobotControlCapability.DEFAULT_WIFI_MAP_RSSI_RANGE
            } else {
                capability.wifiMapRssiRange
            }
        val signalRange =
            if (capability.wifiMapSignalRange.size != 2) {
                RobotControlCapability.DEFAULT_WIFI_MAP_SIGNAL_RANGE
            } else {
                capability.wifiMapSignalRange
            }
        val wifiMapPoint = RobotManagerContext.getWifiMapPointReflect(
            matWidth, matHeight, values, matX, matY, signalRange
        )
        // A level of -1 is turned into null, so callers get the same answer as for a point with no
        // data.
        if (wifiMapPoint != null && wifiMapPoint.level == -1) {
            return null
        }
        // For example, an RSSI range of [-90, -30] gives a width of 60.
        val rssiRangeWidth = abs(rssiRange[1] - rssiRange[0])
        if (wifiMapPoint != null) {
            // 将热力图坐标映射回地图坐标，并把峰值换算到 RSSI 区间
            wifiMapPoint.peakPointX = wifiMapPoint.peakPointX * (mapWidth - 1) / (matWidth - 1) + mapFrame.offsetX
            wifiMapPoint.peakPointY = wifiMapPoint.peakPointY * (mapHeight - 1) / (matHeight - 1) + mapFrame.offsetY
            // The peak is treated as a 0-100 share of the range: 50 with range [-90, -30] becomes
            // 50 * 60 / 100 - 90 = -60.
            wifiMapPoint.peakValue = wifiMapPoint.peakValue * rssiRangeWidth / 100 + rssiRange[0]
        }
        return wifiMapPoint
    }

    /**
     * Sends the control type as a string through startTask, and shows a toast only when the error
     * code is not 0.
     */
    fun sendControlCommand(ctrlType: Int) {
        RobotManagerImpl.startTask(viewModelScope,
            ctrlType.toString(),
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode != 0) {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * A flag of 0 resets the whole value to 0. Otherwise, with checked false the bits are added
     * only if none of them are set yet, and with checked true they are cleared only if all of them
     * are set. Example: value 1 with flag 2 and checked false gives 3. Nothing happens while the
     * LiveData holds null.
     */
    private fun updateFlags(liveData: MutableLiveData<Int>, updateFlags: Int, checked: Boolean) {
        val value = liveData.value
        if (value != null) {
            if (updateFlags == 0) {
                liveData.setValue(0)
                return
            }
            if (!checked && (value and updateFlags) == 0) {
                liveData.setValue(value or updateFlags)
            } else if (checked && (value and updateFlags) == updateFlags) {
                liveData.setValue(value and updateFlags.inv())
            }
        }
    }

    /**
     * 请求wifi地图信息
     *
     */
    fun requestWifiMapInfo(mapIndex: Int) {
        // On success, the info is read from RobotManagerImpl after the call completes. On
        // failure the LiveData keeps its old value.
        RobotManagerImpl.requestMapWifiInfo(viewModelScope,
            mapIndex,
            object : RobotControlCallback {
                override fun onFinish(errorCode: Int) {
                    updateBaseUIState(dismissLoading = true)
                    if (errorCode == 0) {
                        _wifiMapInfoLiveData.value =
                            RobotManagerImpl.getWifiMapInfo()
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(
                                errorCode
                            )
                        )
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Bit values for statusLiveData, where 0 means no download has succeeded yet.
     */
    companion object {
        private const val FLAG_REQ_XC35_TAPS_SUC = 2
        private const val FLAG_REQ_PATHS_SUC = 1
        private const val FLAG_REQ_TAPS = 0
    }
}
