/*
 * Keeps working copies of a device's detection regions or crossing lines, chosen by detectType,
 * and saves them back to the device. refreshLists fills the copies from DeviceSettingHelper,
 * trimmed to the count getMaxRegionCount allows, and postRegions publishes snapshots to the
 * matching LiveData. The add and findFree methods let the screen grow the copies with unused ids.
 * Every save shares one callback, which on success copies the working list into
 * SettingManagerContext and reports on the loading LiveData.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

open class RegionDetectViewModel : WakeUpSettingViewModel() {

    /**
     * 0 is the plain region list, 4 the crossing lines and 31 a single region. Any other value is
     * saved through addDetectionRegions and allows 4 regions.
     */
    var detectType = 0
    var deviceId = ""
    var repository2: DeviceSettingHelper = DeviceSettingHelper
        private set

    /**
     * Working lists edited by the screen; they reach SettingManagerContext only after a save
     * returns error 0.
     */
    val areaInfos = ArrayList<RegionInfo>()
    val lineInfos = ArrayList<LineCrossingDetectRegionInfo>()

    val mutableRegionsLiveData = MutableLiveData<List<RegionInfo>>()
    val mutableLinesLiveData = MutableLiveData<List<LineCrossingDetectRegionInfo>>()
    /**
     * Set false on each save response and then true only when the error is 0.
     */
    val mutableLoadingLiveData = MutableLiveData<Boolean>()

    fun getAreaInfoList(): ArrayList<RegionInfo> = areaInfos

    fun getRegionsLiveData(): LiveData<List<RegionInfo>> = mutableRegionsLiveData

    fun getLinesLiveData(): LiveData<List<LineCrossingDetectRegionInfo>> = mutableLinesLiveData

    fun getLineInfoList(): ArrayList<LineCrossingDetectRegionInfo> = lineInfos

    fun getLoadingLiveData(): LiveData<Boolean> = mutableLoadingLiveData

    /**
     * Type 0 goes through devReqSetRegionList, and every other type through addDetectionRegions
     * with detectType. Both send areaInfos, while crossing lines are saved by saveLineRegions.
     */
    fun saveRegions() {
        if (detectType == 0) {
            repository2.devReqSetRegionList(
                viewModelScope,
                deviceId,
                deviceIndex,
                channelIndex,
                areaInfos,
                saveCallback
            )
        } else {
            app.devicesetting.DeviceSettingHelper.addDetectionRegions(
                viewModelScope,
                deviceId,
                deviceIndex,
                channelIndex,
                detectType,
                areaInfos,
                saveCallback
            )
        }
    }

    /**
     * Shared by saveRegions, saveRegionLocation and saveLineRegions. On error 0, the
     * SettingManagerContext list chosen by isLineMode is replaced with the working list.
     */
    private val saveCallback = object : DevCallback {
        override fun onResponse(response: DevResponse) {
            updateBaseUIState(dismissLoading = true)
            mutableLoadingLiveData.value = false
            if (response.error == 0) {
                if (isLineMode()) {
                    SettingManagerContext.getLineCrossingRegionList().apply {
                        clear()
                        addAll(lineInfos)
                    }
                } else {
                    SettingManagerContext.getRegionList().apply {
                        clear()
                        addAll(areaInfos)
                    }
                }
                mutableLoadingLiveData.value = true
                return
            }

            // That code gets the crossing-line save message only in line mode; every other failure
            // shows the network error text.
            if (response.error == -64905 && isLineMode()) {
                updateBaseUIState(
                    showToastMsg = BaseApplication.getInstance().getString(StringRes.line_crossing_save_failed)
                )
            } else {
                updateBaseUIState(
                    showToastMsg = TPNetworkContext.getErrorMessage(response.error)
                )
            }
        }

        override fun onLoading() {
            updateBaseUIState("")
        }
    }

    /**
     * Type 4 replaces only lineInfos. Other types keep the tail of the source: with 6 regions and
     * a limit of 4, startIndex is 2 and entries 2 to 5 remain, while 3 regions are kept whole.
     */
    open fun refreshLists() {
        val maxRegionCount = getMaxRegionCount()
        if (detectType == 4) {
            val lineList = repository2.getLineCrossingRegions()
            lineInfos.clear()
            lineInfos.addAll(lineList)
            return
        }

        val source = if (detectType == 0) repository2.getRegionInfos() else repository2.getRegionInfoList()
        // Keep only the last regions that fit into the allowed count
        val startIndex = (source.size - maxRegionCount).coerceAtLeast(0)
        areaInfos.clear()
        areaInfos.addAll(source.subList(startIndex, source.size))
    }

    /**
     * Posts copies made by toList, so later edits to the working lists don't change what observers
     * already hold.
     */
    open fun postRegions(force: Boolean) {
        if (detectType == 4) {
            mutableLinesLiveData.value = lineInfos.toList()
        } else {
            mutableRegionsLiveData.value = areaInfos.toList()
        }
    }

    /**
     * Sends the location with null in two places and no channel index. A success still copies
     * areaInfos, or lineInfos in line mode, into SettingManagerContext, as the other saves do.
     */
    fun saveRegionLocation(location: FloatArray) {
        repository2.devReqSetFloatRegion(
            viewModelScope,
            deviceId,
            deviceIndex,
            null,
            null,
            location,
            saveCallback
        )
    }

    fun saveLineRegions() {
        repository2.devReqSetLineCrossingRegions(
            viewModelScope,
            deviceId,
            deviceIndex,
            channelIndex,
            lineInfos,
            saveCallback
        )
    }

    fun isSupportedType(): Boolean {
        return DeviceSettingHelper.isDefaultEventType(detectType)
    }

    fun isMode31(): Boolean = detectType == 31

    fun isLineMode(): Boolean = detectType == 4

    /**
     * Type 0 uses the stored device limit, falling back to 14 when that is 0 or less.
     */
    fun getMaxRegionCount(): Int {
        return when (detectType) {
            0 -> {
                var count = SettingManagerContext.maxRegionCount
                if (count <= 0) {
                    count = 14
                }
                count
            }
            4 -> 4
            31 -> 1
            else -> 4
        }
    }

    /**
     * Returns the smallest id from 1 to the limit that no area uses, so ids 1, 2 and 4 under a
     * limit of 4 give 3. When every id is taken it returns null, and types 0 and 31 always get
     * null.
     */
    open fun findFreeAreaId(): Int? {
        if (detectType == 0 || detectType == 31) return null

        val maxRegionCount = getMaxRegionCount()
        for (id in 1..maxRegionCount) {
            if (areaInfos.none { it.id == id }) {
                return id
            }
            if (id == maxRegionCount) {
                return null
            }
        }

        return null
    }

    /**
     * Same search over lineInfos, whose ids are converted with toIntSafe before comparing. The
     * limit is 4 unless detectType is 0 or 31.
     */
    open fun findFreeLineId(): Int? {
        val maxRegionCount = getMaxRegionCount()
        for (id in 1..maxRegionCount) {
            if (lineInfos.none { it.id.toIntSafe() == id }) {
                return id
            }
            if (id == maxRegionCount) {
                return null
            }
        }

        return null
    }

    /**
     * Copies the elements, so later changes to the passed list don't affect areaInfos.
     */
    fun setAreaInfoList(areaInfoList: ArrayList<RegionInfo>) {
        areaInfos.clear()
        areaInfos.addAll(areaInfoList)
    }

    fun getDevice(): DeviceForSetting {
        return repository.getDeviceForSetting(deviceId, deviceIndex, channelIndex)
    }

    /**
     * Appends without checking the limit; findFreeAreaId gives null once every id up to it is
     * taken.
     */
    fun addAreaInfo(areaInfo: RegionInfo) {
        areaInfos.add(areaInfo)
    }

    fun addLineInfo(lineInfo: LineCrossingDetectRegionInfo) {
        lineInfos.add(lineInfo)
    }
}
