/*
 * Loads and edits pan-tilt tour and preset data for a device channel. Device and storage calls run
 * on the IO dispatcher, and integer result codes are posted through LiveData on the main thread.
 * Each public request shows a loading state through updateBaseUIState and dismisses it just before
 * posting its code, so observers get one result per request. Tour, scan and plan-point data go
 * into the PanoramaTourState singleton, not LiveData. Preset changes go through the PresetManager
 * singleton's list, which savePreset edits and stores locally, and cruise settings are read from
 * SharedPreferences.
 */
package app.preview.motor

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.motor.ServiceLocator
import com.jaltatia.applibs.util.TPByteArrayJNI
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpplayexport.bean.IPCScanTour
import com.jaltatia.tpplayexport.bean.IPCTourInfo
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.tpplayexport.bean.protocolbean.ResponseReqSetPreset
import com.jaltatia.tpplayimplement.PresetManager
import com.jaltatia.text.string.toIntSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tour.PanoramaTourState

class PreviewMotorViewModel : BaseViewModel2() {

    /**
     * Holds the result code of the latest preset list request. devReqLoadTourInfo and
     * devReqPresetList post the service code, while devReqLocalPresetList always posts 0.
     */
    private val presetListLiveData = MutableLiveData<Int>()

    private val tourLiveData = MutableLiveData<Int>()

    /**
     * Holds the result code of devReqModifyPreset, which comes either from local savePreset or
     * from the device rename call.
     */
    private val presetModifyLiveData = MutableLiveData<Int>()

    fun getPresetListResult(): LiveData<Int> = presetListLiveData

    fun getPresetModifyResult(): LiveData<Int> = presetModifyLiveData

    fun devReqLoadTourInfo(deviceID: String, channelId: Int, channelType: Int) {
        // Read on the caller's thread before the coroutine starts. Its isIPC and isLightSensorOn
        // flags are passed on to getTourInfoCombine.
        val deviceInfo = ServiceLocator.deviceInfoServiceForPlay.getPtzMoveStatus(deviceID, channelId, channelType)
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch(Dispatchers.IO) {
            val resp = ServiceLocator.deviceInfoServiceForPlay.getTourInfoCombine(
                deviceID, channelId, channelType,
                deviceInfo.isIPC, deviceInfo.isLightSensorOn
            )

            // A first value of 0 counts as success. Any other code skips all state updates and the
            // preset fetch, and is posted as the list result instead.
            if (resp.first == 0) {
                val wrapper = resp.second
                val tourInfoWrapper = wrapper?.tour?.tourInfo
                // Tour enabled is true only for the exact string "on". Missing or unparsable
                // numbers here and in the scan tour fall back to 0.
                tourInfoWrapper?.let {
                    //轮巡信息
                    PanoramaTourState.getInstance().tourInfo = (
                        IPCTourInfo(
                            TextUtils.equals(it.enabled, "on"),
                            it.tourType?.toIntSafe() ?: 0
                        )
                    )
                }

                val scanTour = wrapper?.tour?.scanTour
                scanTour?.let {
                    //常规巡航信息
                    PanoramaTourState.getInstance().scanTour = (
                        IPCScanTour(
                            it.xCoordStart?.toIntSafe() ?: 0,
                            it.xCoordEnd?.toIntSafe() ?: 0,
                            it.startTime?.toIntSafe() ?: 0,
                            it.endTime?.toIntSafe() ?: 0
                        )
                    )

                }

                // Only the first map entry is used, so which plan wins depends on the map's
                // iteration order. Its key forms the prefix: key "1" accepts item keys like "1_3",
                // but not "1_x" or "2_3".
                val ptzPlanMap = wrapper?.ptzPlan
                ptzPlanMap
                    ?.entries
                    ?.iterator()
                    ?.apply {
                        if (hasNext()) {
                            //只取第一条计划
                            val entry = next()
                            val plan = entry.value
                            val presetPrefix = "${entry.key}_"
                            val list = ArrayList<PanoramaMultiPointRecordBean>()
                            for (planItem in plan) {
                                // Each plan item gives at most one record. The first key with the
                                // prefix ends the scan of that item, whether its suffix parses or
                                // throws.
                                for ((key, bean) in planItem) {
                                    if (key.startsWith(presetPrefix)) {
                                        try {
                                            // Only keys with a numeric suffix are accepted
                                            key.substring(presetPrefix.length).toInt()
                                            list.add(
                                                PanoramaMultiPointRecordBean(
                                                    false,
                                                    bean.actionId?.toIntSafe() ?: 0,
                                                    bean.startTime?.toIntSafe() ?: 0,
                                                    bean.endTime?.toIntSafe() ?: 0
                                                )
                                            )
                                            break
                                        } catch (e: NumberFormatException) {
                                            e.printStackTrace()
                                            break
                                        }
                                    }
                                }
                            }

                            //计划点位信息
                            PanoramaTourState.getInstance().points = list
                        }
                    }

                // Runs only after a successful tour fetch. The code posted on this path is the
                // preset response's, so a tour success with a preset failure still reports the
                // failure. A null list is saved as empty.
                val presetResp = ServiceLocator.deviceInfoServiceForPlay.getPresetList(deviceID, channelId, channelType)

                //保存云端预置位到本地
                PresetManager.getInstance().savePresets(deviceID, channelId, presetResp.second ?: ArrayList())

                withContext(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    presetListLiveData.setValue(presetResp.first)
                }
            } else {
                withContext(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    presetListLiveData.setValue(resp.first)
                }
            }
        }
    }

    fun devReqLocalPresetList(deviceID: String, channelId: Int) {
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the locally stored presets into PresetManager with no device call, which is
            // why the code posted is always 0.
            PresetManager.getInstance().loadPresets(deviceID, channelId)
            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                presetListLiveData.setValue(0)
            }
        }
    }

    fun devReqModifyPreset(
        deviceID: String,
        channelId: Int,
        channelType: Int,
        presetId: Int,
        presetName: String,
        isAdd: Boolean
    ) {
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch(Dispatchers.IO) {
            // The add path never contacts the device. savePreset with the caller's presetId
            // renames that local preset if it exists, and only a presetId of -1 creates a new one.
            if (isAdd) {
                val result = savePreset(deviceID, channelId, presetName, presetId)
                withContext(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    presetModifyLiveData.setValue(result.first)
                }
            } else {
                val resp = ServiceLocator.deviceInfoServiceForPlay
                    .setPresetWithName(deviceID, channelId, channelType, presetId, presetName)
                // On success only the in-memory PresetManager entry is renamed, and savePresets is
                // not called here. An unknown presetId changes nothing.
                if (resp.first == 0) {
                    PresetManager.getInstance().presetList.find {
                        it.presetID == presetId
                    }?.name = presetName
                }

                withContext(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    presetModifyLiveData.setValue(resp.first)
                }
            }
        }
    }

    fun devReqPresetList(deviceID: String, channelId: Int, channelType: Int) {
        updateBaseUIState(showLoadingMsg = "")
        viewModelScope.launch(Dispatchers.IO) {
            val resp = ServiceLocator.deviceInfoServiceForPlay.getPresetList(deviceID, channelId, channelType)

            // A null list from the service is stored as empty, replacing whatever was saved for
            // this device and channel.
            PresetManager.getInstance().savePresets(deviceID, channelId, resp.second ?: ArrayList())

            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                presetListLiveData.setValue(resp.first)
            }
        }
    }

    /**
     * Works only on PresetManager's local list and stores it with savePresets. It returns a code,
     * 0 on success, together with the preset's id and name. It has no UI effects, so the IO
     * coroutine in devReqModifyPreset can call it directly.
     */
    fun savePreset(
        deviceID: String,
        channelId: Int,
        presetName: String,
        presetId: Int = -1,
        presetType: Int = -1,
        bufferAddress: Long = 0L,
        bufferSize: Int = 0,
    ): Pair<Int, ResponseReqSetPreset> {
        val presets = PresetManager.getInstance().presetList
        // A presetId of -1 means add; any other value renames the matching existing preset.
        if (presetId != -1) {
            val bean = presets.firstOrNull { it.presetID == presetId }
            return if (bean == null) {
                // No preset with this ID
                Pair(
                    -64321,
                    ResponseReqSetPreset("", "")
                )
            } else {
                bean.name = presetName
                PresetManager.getInstance().savePresets(deviceID, channelId, presets)
                Pair(
                    0,
                    ResponseReqSetPreset(bean.presetID.toString(), bean.name)
                )
            }
        } else {
            // The local list holds at most 8 presets, which matches the 1..8 id range that
            // findFreePresetId hands out.
            if (presets.size >= 8) {
                // Preset list is full
                return Pair(
                    -64306,
                    ResponseReqSetPreset("", "")
                )
            } else {
                // The caller's buffer address and size are passed to putObject, and the resulting
                // object is kept in the new PresetBean. With the default arguments the size is 0.
                val jniBackup = TPByteArrayJNI(bufferSize)
                jniBackup.putObject(bufferAddress, bufferSize)
                val presetBean = PresetBean(
                    presetName,
                    findFreePresetId(presets), presetType, jniBackup
                )
                presets.add(presetBean)
                PresetManager.getInstance().savePresets(deviceID, channelId, presets)
                return Pair(
                    0,
                    ResponseReqSetPreset(presetBean.presetID.toString(), presetBean.name)
                )
            }
        }
    }

    /**
     * Returns the lowest id in 1..8 that is not already used; for example, ids [1, 2, 4] give 3. A
     * list of 8 or more presets gives -1.
     */
    fun findFreePresetId(list: List<PresetBean>): Int {
        if (list.size >= 8) return -1
        for (i in 1..8) {
            if (-1 == list.indexOfFirst { i == it.presetID }) {
                return i
            }
        }
        return 0
    }

    /**
     * The key joins deviceID, channelId and "CruiseType" with no separator, so "dev1" and 2 give
     * "dev12CruiseType". If nothing is stored, the result is 1.
     */
    fun getCruiseType(deviceID: String, channelId: Int): Int {
        return SPUtils.getInt(
            BaseApplication.getContext(),
            deviceID + channelId + "CruiseType",
            1
        )
    }

    /**
     * Uses the same key scheme with "CruiseStatus" and returns false when nothing is stored.
     */
    fun getCruiseStatus(deviceID: String, channelId: Int): Boolean {
        return SPUtils.getBoolean(
            BaseApplication.getContext(),
            deviceID + channelId + "CruiseStatus",
            false
        )
    }

}
