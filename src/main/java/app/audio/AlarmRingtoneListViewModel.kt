/*
 * Loads alarm ringtone lists from the local greeter config, the device and the cloud, and runs
 * delete, rename and test-play requests on IO coroutines, posting each integer result code to its
 * own LiveData. loadList fills two shared lists, deviceRingtones for system entries and
 * cloudRingtones for custom entries, through up to four concurrent coroutines. Each coroutine
 * posts a Pair of result code and source index to listResult, and finished becomes true once all
 * of them are joined. The background jobs switch to the main dispatcher before touching either
 * list, and callers read the lists through their getters.
 */
package app.audio

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicesetting.GreeterConfig
import app.devicesetting.SettingAudioManagerImp
import app.devicesetting.rawDevCloudReqGetCloudVoiceListByPage
import app.devicesetting.rawDevCloudReqModifyCloudVoiceName
import app.devicesetting.rawDevReqDeleteGreeterFile
import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmRingtoneListViewModel : ViewModel() {
    /**
     * First is the result code, where 0 counts as success. Second names the source: 0 and 2 are
     * the system and custom loads from config or device, and 1 and 3 are the cloud system and
     * cloud custom requests.
     */
    private val listResult = MutableLiveData<Pair<Int, Int>>()
    private val finished = MutableLiveData<Boolean>()
    private val testResult = MutableLiveData<Int>()
    private val editResult = MutableLiveData<Int>()
    private val deleteResult = MutableLiveData<Int>()
    /**
     * Holds the size of the cloud custom batch. deviceCount holds the count of custom entries from
     * config or device.
     */
    private val cloudCount = MutableLiveData<Int>()
    private val deviceCount = MutableLiveData<Int>()
    /**
     * These are plain lists, not LiveData, so observers learn that they changed only through
     * listResult and finished.
     */
    private val deviceRingtones = ArrayList<AudioRingtoneAdjustBean>()
    private val cloudRingtones = ArrayList<AudioRingtoneAdjustBean>()
    /**
     * Logs uncaught failures instead of rethrowing them. Only the root coroutine's handler
     * applies, so a failure in a child of loadList's outer coroutine cancels that coroutine and
     * finished is never posted.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
    
    // Removes the single empty placeholder entry, if that is all the list holds
    private fun clearPlaceholder(list: ArrayList<AudioRingtoneAdjustBean>): Boolean {
        var placeHolder = false
        // Returns true only for a one-entry list whose audio ID is empty. For example,
        // [placeholder] is cleared and returns true, while [placeholder, A] is left unchanged.
        if (list.size == 1) {
            if (TextUtils.isEmpty(list[0].getAudioID())) {
                list.clear()
                placeHolder = true
            }
        }
        return placeHolder
    }

    fun getCloudCount(): LiveData<Int> {
        return cloudCount
    }

    fun getCloudRingtones(): ArrayList<AudioRingtoneAdjustBean> {
        return cloudRingtones
    }

    fun getDeleteResult(): LiveData<Int> {
        return deleteResult
    }

    fun getDeviceCount(): LiveData<Int> {
        return deviceCount
    }

    fun getFinished(): LiveData<Boolean> {
        return finished
    }

    fun getListResult(): LiveData<Pair<Int, Int>> {
        return listResult
    }

    fun getDeviceRingtones(): ArrayList<AudioRingtoneAdjustBean> {
        return deviceRingtones
    }

    fun getEditResult(): LiveData<Int> {
        return editResult
    }

    fun getTestResult(): LiveData<Int> {
        return testResult
    }

    fun deleteRingtone(
        devID: String,
        channelID: Int,
        type: Int,
        isCloudOrDevice: Boolean,
        subType: Int,
        audioID: String
    ) {
        // When the flag is true the delete goes through SettingAudioManagerImp, and otherwise
        // through a raw device request. If audioID is not numeric, toInt throws on the subType 0
        // path, the handler logs the error and no deleteResult is posted.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            if (isCloudOrDevice) {
                if (subType == 0) {
                    // The result arrives asynchronously through DeleteRingtoneCallback, not as a
                    // return value.
                    SettingAudioManagerImp.deleteGreeterFile(
                        devID,
                        channelID,
                        type,
                        audioID.toInt(),
                        true,
                        DeleteRingtoneCallback(this@AlarmRingtoneListViewModel)
                    )

                } else {
                    // Other subtypes delete synchronously by passing single-element parallel lists
                    // of type tag and audio ID.
                    val typeList = ArrayList<String>(1)
                    typeList.add("1")
                    val audioIDList = ArrayList<String>(1)
                    audioIDList.add(audioID)
                    val result =
                        SettingAudioManagerImp.deleteAudios(devID, channelID, type, typeList, audioIDList)
                    deleteResult.postValue(result)
                }
            }else{
                val audioIdList = ArrayList<String>(1)
                audioIdList.add(audioID)
                val result =rawDevReqDeleteGreeterFile(audioIdList)
                deleteResult.postValue(result)
            }
        }
    }

    fun editRingtone(
        devID: String,
        channelID: Int,
        type: Int,
        isCloudOrDevice: Boolean,
        audioID: String,
        audioName: String
    ) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            if (isCloudOrDevice) {
                // The rename is sent as one-element parallel lists, so the ID and the name must
                // stay at the same index.
                val audioIDList = ArrayList<String>(1)
                audioIDList.add(audioID)
                val audioNameList = ArrayList<String>(1)
                audioNameList.add(audioName)
                val result = SettingAudioManagerImp.submitVoiceTask(
                    devID,
                    channelID,
                    type,
                    audioIDList,
                    audioNameList
                )
                editResult.postValue(result)
            }else{
                val result = rawDevCloudReqModifyCloudVoiceName(audioID, audioName)
                editResult.postValue(result)
           }
        }
    }

    /**
     * The lists are reset on the calling thread before any job starts. The seeded entry with an
     * empty ID keeps the device list non-empty until real entries arrive.
     */
    fun loadList(devID: String, channelID: Int, type: Int, addSystem: Int, isRecord: Int) {
        deviceRingtones.clear()
        deviceRingtones.add(AudioRingtoneAdjustBean(0, "", ""))
        cloudRingtones.clear()
        viewModelScope.launch(exceptionHandler) {
            // With addSystem 0, only config entries of type 3 are copied, and Pair(0,0) is posted
            // unconditionally. Otherwise the device list is requested with the system flag, and
            // the placeholder is cleared only when the code is 0.
            val devSysJob = launch(Dispatchers.IO + exceptionHandler) {
                if(addSystem==0){
                    var greetList=GreeterConfig.getInstance().greeterConfig.getGreeterFiles(
                        isRecord==1)
                    // Moving to Main serializes this job's writes with the other jobs' writes to
                    // the same unsynchronized ArrayList.
                    withContext(Dispatchers.Main) {
                        for(greetItem in greetList) {
                            if (greetItem.type == 3) {
                                // This call runs for every matching item, but it clears only while
                                // the list is still a lone empty-ID entry. An added item whose own
                                // audio ID is empty would be removed by the next matching
                                // iteration.
                                clearPlaceholder(deviceRingtones)
                                deviceRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(greetItem))
                            }
                        }
                    }
                    listResult.postValue(Pair(0,0))
                }else {
                    val result = SettingAudioManagerImp.loadAudioRingtoneList(
                        devID, channelID, type, true
                    )
                    withContext(Dispatchers.Main) {
                        if (result.first == 0) {
                            clearPlaceholder(deviceRingtones)
                            deviceRingtones.addAll(result.second)
                        }
                        listResult.postValue(Pair(result.first, 0))
                    }
                }
            }
            // Custom entries, type 2 from config or the device's non-system list, go into
            // cloudRingtones, not deviceRingtones. deviceCount is posted before the copy onto the
            // list runs.
            val devCustomJob = launch(Dispatchers.IO + exceptionHandler) {
                if(addSystem==0){
                    val deviceGreetList=GreeterConfig.getInstance().greeterConfig.getGreeterFiles(
                        isRecord==1)
                    deviceCount.postValue(deviceGreetList.filter { it.type == 2 }.size)
                    withContext(Dispatchers.Main) {
                        for(customItem in deviceGreetList) {
                            if (customItem.type == 2) {
                                cloudRingtones.add(AudioRingtoneAdjustBean.getAdjustBean(customItem))
                            }
                        }
                    }
                    listResult.postValue(Pair(0,2))
                }else {
                    val result = SettingAudioManagerImp.loadAudioRingtoneList(
                        devID, channelID, type, false
                    )
                    withContext(Dispatchers.Main) {
                        if (result.first == 0) {
                            cloudRingtones.addAll(result.second)
                            // The posted count is the size of this batch only, not the total size
                            // of cloudRingtones, which may also hold cloud entries.
                            deviceCount.postValue(result.second.size)
                        }
                        listResult.postValue(Pair(result.first, 2))
                    }
                }
            }
            var cloudSysJob: Job? = null
            var cloudCustomJob: Job? = null
            // Cloud lists are fetched only for type 0. These jobs are launched on viewModelScope
            // rather than as children of the outer coroutine, so a failure in one is only logged
            // and does not cancel its siblings.
            if (type == 0) {
                cloudSysJob = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                        val result = rawDevCloudReqGetCloudVoiceListByPage(
                            true
                        )
                        withContext(Dispatchers.Main) {
                            if (result.first == 0) {
                                clearPlaceholder(deviceRingtones)
                                deviceRingtones.addAll(result.second)
                            }
                            listResult.postValue(Pair(result.first, 1))
                        }
                }
                cloudCustomJob = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
                        val result = rawDevCloudReqGetCloudVoiceListByPage(
                            false
                        )
                        withContext(Dispatchers.Main) {
                            if (result.first == 0) {
                                cloudRingtones.addAll(result.second)
                                cloudCount.postValue(result.second.size)
                            }
                            listResult.postValue(Pair(result.first, 3))
                        }
                }
            }
            // Joining returns even when a job failed, so finished is posted once every started job
            // has ended, whatever the outcome.
            if (cloudSysJob != null && !cloudSysJob.isCompleted) {
                cloudSysJob.join()
            }
            if (cloudCustomJob != null && !cloudCustomJob.isCompleted) {
                cloudCustomJob.join()
            }
            if (!devSysJob.isCompleted) {
                devSysJob.join()
            }
            if (!devCustomJob.isCompleted) {
                devCustomJob.join()
            }
            finished.postValue(true)
        }
    }

    fun testAudio(
        devID: String,
        channelID: Int,
        type: Int,
        audioID: String,
        audioVolume: Int,
        playTime: Int
    ) {
        // The playback request blocks on IO, and its code is posted to testResult.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val result = SettingAudioManagerImp.testAudio(
                devID,
                channelID,
                type,
                audioID,
                audioVolume,
                playTime
            )
            testResult.postValue(result)
        }
    }

    /**
     * Forwards only the result code to deleteResult, ignoring the payload and error text.
     * postValue makes this safe to call from any thread.
     */
    private class DeleteRingtoneCallback(private val viewModel: AlarmRingtoneListViewModel) :
        ResponseHandler<Unit> {
        override fun onResponse(result: Int, res: Unit, error: String) {
            viewModel.deleteResult.postValue(result)
        }

    }
}
