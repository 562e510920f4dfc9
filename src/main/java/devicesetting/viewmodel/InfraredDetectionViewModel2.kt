/*
 * Holds the infrared detection sensitivity screen state. Level names and distances come from the
 * infrared capability in SettingManagerContext, and levelIndex decides which name and range text
 * are shown. setSensitivityLevel updates the index and text at once, then sends the cached
 * detection bean with the new sensitivity value to the device. On reply, refreshSensitivity
 * derives the index again from the cached bean, so the final display follows the cache rather than
 * the requested level. Requests carry TAG so that onCleared can cancel them.
 */
package devicesetting.viewmodel

import callbacks.RequestExecutor
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingHelper
import com.melsaro.ipc.R.string as StringRes
import app.utils.isDryDoorbellSleeping
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class InfraredDetectionViewModel2(): SettingBaseViewModel() {

    private val onlineStatus = MutableLiveData(false)
    /**
     * Built once at construction; the capability must list at least one level, because
     * selectedLevel reads element 0.
     */
    private val levelNames: List<String> = getCapability().levelDistanceUnitList.map { it.key}
    private val selectedLevel = ObservableField(levelNames[0])
    /**
     * Starts with level 0's range, using the low-power wording when the device supports low power,
     * the same choice updateDisplayText makes later.
     */
    private val sensitivityText = ObservableField(BaseApplication.getContext().getString(
        if (getDeviceSetting().isSupportLowPower) {
            StringRes.detection_range_low_power
        } else {
            StringRes.detection_range
        },
        getDetectRangeAt(0)
    ))
    val levelIndex = MutableLiveData(0)

    override fun onCleared() {
        // Cancels the requests that setSensitivityLevel started under TAG before the model is
        // cleared.
        RequestExecutor.cancelRequests(listOf(TAG))
        super.onCleared()
    }

    /**
     * 获取对应档位距离值
     */
    fun getDetectRangeAt(index: Int) : Int {
        val max = getCapability().levelDistanceUnitList.size
        // Clamps out-of-range indexes: with three levels, index -1 gives level 0's range and index
        // 5 gives level 2's range.
        return when {
            index in 0 until max -> getCapability().levelDistanceUnitList[index].detectRange
            index < 0 -> getCapability().levelDistanceUnitList[0].detectRange
            else -> getCapability().levelDistanceUnitList[max - 1].detectRange
        }
    }

    /**
     * 获得当前处于的检测灵敏度
     */
    fun getSelectedLevel(): ObservableField<String> {
        return selectedLevel
    }

    /**
     * 获取当前处于的灵敏度
     * */
    fun getSensitivityIndexLive(): LiveData<Int> {
        return levelIndex
    }

    /**
     * 获取灵敏度档位
     */
    fun getLevelNames(): List<String> {
        return levelNames
    }

    /**
     * 检测灵敏度描述 服务于灵敏度说明
     */
    fun getSensitivityText(): ObservableField<String> {
        return sensitivityText
    }

    /**
     * 获取红外移动侦测的能力集
     * @return `InfraredDetectionCapability`
     */
    fun getCapability(): InfraredDetectionCapability {
        // Falls back to a newly built default capability on each call when none is cached, so
        // callers never get null.
        return SettingManagerContext.getInfraredCapability() ?: InfraredDetectionCapability()
    }

    /**
     * 获取当前离线状态
     * */
    fun getOnlineStatus() = onlineStatus as LiveData<Boolean>


    /**
     * 数据发生改变 设置对应的灵敏度
     */
    fun setSensitivityLevel(level: Int) {
        // Starts from copy() of the cached bean, or from a new default bean when none is cached.
        val detection = SettingManagerContext.getInfraredDetectionBean()?.copy() ?:
            InfraredDetectionBean()
        // The chosen level's distanceSensitivityMax becomes the sent value, or 1 when no
        // capability is cached; List.get still requires level to be a valid index.
        detection.sensitivityValue = SettingManagerContext.getInfraredCapability()
            ?.levelDistanceUnitList?.get(level)?.distanceSensitivityMax ?: 1
        // Index and text change before the request is sent, so the UI shows the choice immediately
        // until the callback refreshes it.
        levelIndex.value = level
        updateDisplayText()
        val device = getDeviceSetting()
        DeviceSettingHelper.setInfraredDetection(device.getCloudDeviceID(), channelIndex, streamIndex, detection, object : DevCallback {
            override fun onResponse(response: DevResponse) {
                updateBaseUIState(dismissLoading = true)
                //重新刷新红外灵敏度数据
                refreshSensitivity()
                // A negative error is shown as a toast; otherwise result.online is read from the
                // reply, treated as true when absent, and passed to isDryDoorbellSleeping for
                // onlineStatus.
                if (response.error < 0) {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(response.error))
                } else {
                    val successResponseBean =
                        TPGson.fromJson(response.data, SuccessResponseBean::class.java)
                    val online = successResponseBean?.result?.online ?: true
                    onlineStatus.value =
                        isDryDoorbellSleeping(online, device.isSupportShadow, device.getSubType())
                }
            }

            override fun onLoading() {
                updateBaseUIState("")
            }
        }, TAG)
    }

    /**
     * 刷新当前灵敏度
     */
    fun refreshSensitivity() {
        val capability = getCapability()
        val detection = SettingManagerContext.getInfraredDetectionBean()
            ?: InfraredDetectionBean()
        // The capability maps the stored sensitivity value back to a level index.
        val level = capability.getSensitivityLevel(detection.sensitivityValue)
        levelIndex.value = level
        updateDisplayText()
    }

    /**
     * 刷新灵敏度显示文本
     */
    fun updateDisplayText() {
        // A null index is read as level 0 for both the name and the range.
        selectedLevel.set(levelNames[levelIndex.value?:0])
        sensitivityText.set(
            BaseApplication.getContext().getString(
                if (getDeviceSetting().isSupportLowPower) {
                    StringRes.detection_range_low_power
                } else {
                    StringRes.detection_range
                }, getDetectRangeAt(levelIndex.value ?: 0)
            )
        )
    }

    companion object {
        /**
         * Combines the class name with the request name; the same tag is used to send and to
         * cancel.
         */
        private val TAG = InfraredDetectionViewModel2::class.java.simpleName + "_" + "devReqSetInfraredDetectionConfig"
    }
}
