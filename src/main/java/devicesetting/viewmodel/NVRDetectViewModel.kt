/*
 * Runs a multi-item health check of an NVR and its channels, and turns the device's progress
 * reports into LiveData rows, per-item statuses and an overall grade. The device reports item
 * codes through detectCallback. onDetectItemFinish drops reports from another start time, then
 * setDetectedFlagsPending runs each check method whose code is below the reported one; each reads
 * a deviceRepository snapshot and publishes rows plus an NVRDetectionStatus, and markItemDetecting
 * advances the shared progress state. Optimize, retry and firmware-upgrade actions send requests
 * on Dispatchers.IO and write their results back on the main thread, often after a two-second
 * handler delay. SettingManagerContext holds the session start time, last reported item and
 * interrupted flag, and startDetect rebuilds state from whatever resetDetect or stopAllDetect last
 * stored there.
 */
package devicesetting.viewmodel

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.BtnActionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnConnStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnConnectStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.ChnNetworkLevel
import com.jaltatia.tpdevicesettingimplmodule.bean.ContentBtnType
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemOfChnNetwork
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithBottomDesc
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDescAndBtn
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectItem
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectResult
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tpdevicesettingimplmodule.manager.NVRDetectCallback
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.util.TPTimeUtils
import callback2.LoadingCallback
import com.melsaro.ipc.R
import app.filter.codes.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NVRDetectViewModel : SettingBaseViewModel() {
    /**
     * Resolved on first use from the selected device and stream; the optimize and request methods
     * read its cloud device ID from here.
     */
    val deviceForSetting : DeviceForSetting by lazy {
        deviceRepository.getDeviceSetting(selectedDeviceId, streamIndex)
    }

    /**
     * Never changed in this class, so startDetect always publishes 0 before it works out the real
     * percentage.
     */
    private var progress = 0
    /**
     * Set by setNvrName; used as the row title for the NVR's own firmware row and its IP conflict
     * rows.
     */
    private var nvrName = ""
    /**
     * Channel chosen in the UI, read by retryChnConnSelected; -1 until setSelectedChnId is called.
     */
    private var selectedChnId = -1
    /**
     * Parallel to the rows of firmwareItems: index i holds the channel ID for row i, and -1 at
     * index 0 stands for the NVR itself. checkFirmwareItems rebuilds it and optimizeFirmware
     * narrows it to the failed rows, so the two lists must be changed together.
     */
    private val channelIdList = ArrayList<Int>()
    /**
     * Disk IDs as strings, parallel to the rows of unformatItems, so optimizeItemAt and
     * formatHardDisks can look up a disk by row position.
     */
    private val unformatHardDiskIds = ArrayList<String>()
    /**
     * Public list of channel IDs that checkChnSecurity found unencrypted; it is cleared and
     * refilled on every security check.
     */
    val securityChnIds = ArrayList<Int>()
    /**
     * Highest NVRDetectItem ordinal already processed: -1 before any item and 12 once code 16 (end
     * of detection) has been seen. Catch-up logic compares incoming items against it.
     */
    private var detectedItemOrdinal = -1
    /**
     * Counts finished firmware download callbacks in any order; optimizeFirmwareList resets it and
     * the upgrade methods compare it with the list size to decide when to move on.
     */
    private var progressIndex = 0
    /**
     * Start time of the current session, loaded in startDetect; detect reports that carry a
     * different start time are ignored.
     */
    private var startTime = -1L
    /**
     * Filled by checkHardDiskStatus and checkHardDiskDisconnect but published only by
     * checkHardDiskUnformat, which derives all three hard disk statuses together.
     */
    private val hardDiskAbnormalList = ArrayList<ItemWithDesc>()
    private val hardDiskDisconnectList = ArrayList<ItemWithDesc>()

    /**
     * Built once per ViewModel; the detection manager is expected to call it, and both handlers
     * switch to the main thread before touching LiveData.
     */
    val detectCallback = createDetectCallback()

    fun createDetectCallback(): NVRDetectCallback {
        return object : NVRDetectCallback {
            /**
             * Marks a new run as started: the busy flag goes on, progress restarts at 0 and the
             * overall result shows DETECTING.
             */
            override fun onRequest() {
                viewModelScope.launch(Dispatchers.Main) {
                    detectingFlag.value = true
                    progressLive.value = 0
                    resultLive.value = NVRDetectResult.DETECTING
                }
            }

            /**
             * item is a device detect code (0 to 16, see mapToItemOrdinal), not an NVRDetectItem
             * ordinal; chnId is only used when the channel connection item is re-checked.
             */
            override fun onDetectItemFinish(item: Int, chnId: Int, startUTCTime: Long) {
                viewModelScope.launch(Dispatchers.Main) {
                    // Reports from an earlier session, or arriving after resetDetect but before
                    // startDetect reloads startTime, fail this check and are dropped.
                    if(startUTCTime != startTime) {
                        return@launch
                    }
                    // an item at or before the last detected one is a single re-detection
                    val catchup = item.mapToItemOrdinal() in 0..detectedItemOrdinal
                    // In catch-up mode only the reported item is re-run; otherwise every
                    // unfinished item with a lower code runs first.
                    setDetectedFlagsPending(item, chnId, catchup)
                    if(!catchup) {
                        // Progress is the code out of 16: code 6 gives 6 * 100 / 16 = 37.5, shown
                        // as 37; a negative code counts as 0.
                        progressLive.value = (item.coerceAtLeast(0) * 100f / 16).toInt()
                        // Code 16 marks the end of the run, so the overall grade is computed now.
                        if(item == 16) {
                            updateDetectResult()
                        }
                    }
                }
            }
        }
    }

    /**
     * Main-looper handler for the two-second delayed updates; they set LiveData values, which must
     * happen on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set to true by resetDetectState so observers know a fresh run was requested; this class
     * never sets it back to false.
     */
    private val detectReset = MutableLiveData<Boolean>(false)
    val detectResetLiveData: LiveData<Boolean> get() = detectReset
    /**
     * Busy flag: on while a run or the account check is in progress, off when the account check
     * finishes or the stop request answers.
     */
    private val detectingFlag = MutableLiveData<Boolean>(false)
    val detectingFlagLiveData: LiveData<Boolean> get() = detectingFlag
    private val progressLive = MutableLiveData<Int>()
    val progressLiveData: LiveData<Int> get() = progressLive
    private val resultLive = MutableLiveData<NVRDetectResult>()
    val resultLiveData: LiveData<NVRDetectResult> get() = resultLive

    /**
     * Each item has a private MutableLiveData for its rows and status plus a read-only LiveData
     * view; only this class writes them.
     */
    private val networkItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val networkItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = networkItems
    private val networkStatus = MutableLiveData<NVRDetectionStatus>()
    val networkStatusLiveData: LiveData<NVRDetectionStatus> get() = networkStatus

    private val chnConnBtns = MutableLiveData<ArrayList<ItemWithDescAndBtn>>()
    val chnConnBtnsLiveData: LiveData<ArrayList<ItemWithDescAndBtn>> get() = chnConnBtns
    private val chnConnStatus = MutableLiveData<NVRDetectionStatus>()
    val chnConnStatusLiveData: LiveData<NVRDetectionStatus> get() = chnConnStatus

    private val chnNetworkItems = MutableLiveData<ArrayList<ItemOfChnNetwork>>()
    val chnNetworkItemsLiveData: LiveData<ArrayList<ItemOfChnNetwork>> get() = chnNetworkItems
    private val chnNetworkStatus = MutableLiveData<NVRDetectionStatus>()
    val chnNetworkStatusLiveData: LiveData<NVRDetectionStatus> get() = chnNetworkStatus

    private val ipConflictItems = MutableLiveData<ArrayList<ItemWithBottomDesc>>()
    val ipConflictItemsLiveData: LiveData<ArrayList<ItemWithBottomDesc>> get() = ipConflictItems
    private val ipConflictStatus = MutableLiveData<NVRDetectionStatus>()
    val ipConflictStatusLiveData: LiveData<NVRDetectionStatus> get() = ipConflictStatus
    /**
     * Optimize statuses move from WAIT_OPTIMIZE (set when a check finds something to fix) to
     * SUCCESS or FAIL when the matching optimize request answers.
     */
    private val ipConflictOptimize = MutableLiveData<OptimizeStatus>()
    val ipConflictOptimizeLiveData: LiveData<OptimizeStatus> get() = ipConflictOptimize

    /**
     * Receives the same ArrayList instance as hardDiskAbnormalList, so the next
     * checkHardDiskStatus clears and refills the list an observer already holds.
     */
    private val hardDiskItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val hardDiskItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = hardDiskItems
    private val hardDiskStatus = MutableLiveData<NVRDetectionStatus>()
    val hardDiskStatusLiveData: LiveData<NVRDetectionStatus> get() = hardDiskStatus

    private val hardDiskDisconnectItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val hardDiskDisconnectItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = hardDiskDisconnectItems
    private val hardDiskDisconnectStatus = MutableLiveData<NVRDetectionStatus>()
    val hardDiskDisconnectStatusLiveData: LiveData<NVRDetectionStatus> get() = hardDiskDisconnectStatus

    private val unformatItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val unformatItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = unformatItems
    private val unformatStatus = MutableLiveData<NVRDetectionStatus>()
    val unformatStatusLiveData: LiveData<NVRDetectionStatus> get() = unformatStatus
    private val unformatOptimize = MutableLiveData<OptimizeStatus>()
    val unformatOptimizeLiveData: LiveData<OptimizeStatus> get() = unformatOptimize

    private val recordItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val recordItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = recordItems
    private val recordStatus = MutableLiveData<NVRDetectionStatus>()
    val recordStatusLiveData: LiveData<NVRDetectionStatus> get() = recordStatus
    private val recordOptimize = MutableLiveData<OptimizeStatus>()
    val recordOptimizeLiveData: LiveData<OptimizeStatus> get() = recordOptimize

    private val codecItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val codecItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = codecItems
    private val codecStatus = MutableLiveData<NVRDetectionStatus>()
    val codecStatusLiveData: LiveData<NVRDetectionStatus> get() = codecStatus
    private val codecOptimize = MutableLiveData<OptimizeStatus>()
    val codecOptimizeLiveData: LiveData<OptimizeStatus> get() = codecOptimize

    private val osdItems = MutableLiveData<ArrayList<ItemWithDescAndBtn>>()
    val osdItemsLiveData: LiveData<ArrayList<ItemWithDescAndBtn>> get() = osdItems
    private val osdStatus = MutableLiveData<NVRDetectionStatus>()
    val osdStatusLiveData: LiveData<NVRDetectionStatus> get() = osdStatus


    private val securityItems = MutableLiveData<ArrayList<ItemWithDescAndBtn>>()
    val securityItemsLiveData: LiveData<ArrayList<ItemWithDescAndBtn>> get() = securityItems
    private val securityStatus = MutableLiveData<NVRDetectionStatus>()
    val securityStatusLiveData: LiveData<NVRDetectionStatus> get() = securityStatus


    private val firmwareItems = MutableLiveData<ArrayList<ItemWithDesc>>()
    val firmwareItemsLiveData: LiveData<ArrayList<ItemWithDesc>> get() = firmwareItems
    private val firmwareStatus = MutableLiveData<NVRDetectionStatus>()
    val firmwareStatusLiveData: LiveData<NVRDetectionStatus> get() = firmwareStatus
    private val firmwareOptimize = MutableLiveData<OptimizeStatus>()
    val firmwareOptimizeLiveData: LiveData<OptimizeStatus> get() = firmwareOptimize


    // indexed by NVRDetectItem ordinal
    val detectStatusList = listOf(
        networkStatus, chnConnStatus, chnNetworkStatus,
        ipConflictStatus, hardDiskStatus, hardDiskDisconnectStatus,
        unformatStatus, recordStatus, codecStatus, osdStatus,
        securityStatus, firmwareStatus
    )

    /**
     * detectedFlags[i] is true once item i has been run or marked interrupted; recheck methods
     * clear a single entry so a catch-up report re-runs that item.
     */
    private val detectedFlags = MutableList(12) { false }

    /**
     * finishedFlags[i] stays true after the first run of item i, so a forward pass never repeats
     * it, even when detectedFlags was cleared for a recheck.
     */
    private val finishedFlags = MutableList(12) { false }

    /**
     * Drops the pending two-second tasks so they cannot touch LiveData after the ViewModel is
     * gone.
     */
    public override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Upgrades only row 0, which is the NVR row when channelIdList starts with -1; its completion
     * leads into optimizeFirmware through upgradeChnFirmware.
     */
    private fun upgradeFirmwareItems(list: ArrayList<ItemWithDesc>) {
        upgradeChnFirmware(list, 0)
    }

    /**
     * Adds one row per channel; the description lists whatever is off. With both flags at 0 it
     * reads the H.265 text, then the separator, then the smart codec text.
     */
    private fun checkChnCodec() {
        val chnCodecList = deviceRepository.getCodecStatusList()
        val list = ArrayList<ItemWithDesc>()
        // A row is added even when desc stays empty, so the status is NORMAL only when the
        // repository returns no channels at all.
        for(chn in chnCodecList) {
            var desc = ""
            if(chn.iH265Status == 0) {
                desc += appContext.getString(R.string.nvr_detect_chn_codec_h265_closed)
            }

            if(chn.iSmartCodecStatus == 0) {
                if(!TextUtils.isEmpty(desc)) {
                    desc += appContext.getString(R.string.nvr_detect_chn_codec_separator)
                }
                desc += appContext.getString(R.string.nvr_detect_chn_codec_smart_codec_closed)
            }

            list.add(ItemWithDesc(chn.name.decodeToUTF8(), desc))
        }

        // Findings here are marked OPTIMIZABLE rather than ABNORMAL, which lowers the overall
        // grade only to EXCELLENT.
        if(list.size == 0) {
            codecStatus.value = NVRDetectionStatus.NORMAL
        } else {
            codecItems.value = list
            codecStatus.value = NVRDetectionStatus.OPTIMIZABLE
            codecOptimize.value = OptimizeStatus.WAIT_OPTIMIZE
        }
    }

    /**
     * Turns a channel's connection report into a row with an action button, or null when the
     * channel needs no row.
     */
    private fun buildChnConnBtn(chn: ChnConnStatus): ItemWithDescAndBtn? {
        val name = chn.name.decodeToUTF8()
        // An IP change takes priority over any connectStatus value and offers re-adding the
        // camera; a wrong password offers revalidation, and the three other known errors share the
        // unknown-error text with a help button.
        if(chn.ipChange == 1) {
            return ItemWithDescAndBtn(name, appContext.getString(R.string.nvr_detect_chn_conn_ip_change),
                ContentBtnType.RE_ADD_IPC, BtnActionStatus.NONE, chn.chnID)
        } else if(chn.connectStatus == ChnConnectStatus.UNKNOWN_ERROR.value) {
            return ItemWithDescAndBtn(name, appContext.getString(R.string.nvr_detect_chn_conn_unknown_error),
                ContentBtnType.VIEW_HELP, BtnActionStatus.NONE, chn.chnID)
        } else if(chn.connectStatus == ChnConnectStatus.CONNECTION_TIMEOUT.value) {
            return ItemWithDescAndBtn(name, appContext.getString(R.string.nvr_detect_chn_conn_unknown_error),
                ContentBtnType.VIEW_HELP, BtnActionStatus.NONE, chn.chnID)
        } else if(chn.connectStatus == ChnConnectStatus.USER_NAME_OR_PASSWORD_INCORRECT.value) {
            return ItemWithDescAndBtn(name, appContext.getString(R.string.nvr_detect_chn_conn_password_incorrect),
                ContentBtnType.REVALIDATE_IPC, BtnActionStatus.NONE, chn.chnID)
        } else if(chn.connectStatus == ChnConnectStatus.ENCODING_TYPE_NOT_SUPPORTED.value) {
            return ItemWithDescAndBtn(name, appContext.getString(R.string.nvr_detect_chn_conn_unknown_error),
                ContentBtnType.VIEW_HELP, BtnActionStatus.NONE, chn.chnID)
        }
        // Status values not listed above, including a working connection, produce no row.
        return null
    }

    /**
     * Rebuilds the whole channel connection section from the repository; used on a normal pass,
     * while single-channel retries go through retryChnConnDetect.
     */
    private fun checkChnConn() {
        val chnConnStatus: List<ChnConnStatus> = deviceRepository.getChnConnStatusList()

        val list = ArrayList<ItemWithDescAndBtn>()
        for(chn in chnConnStatus) {
            val item = buildChnConnBtn(chn)
            item?.let {
                list.add(it)
            }
        }

        if(list.size == 0) {
            // The local list named chnConnStatus hides the LiveData field of the same name, hence
            // the this@NVRDetectViewModel qualifier for the field.
            chnConnStatus.let {
                this@NVRDetectViewModel.chnConnStatus.value = NVRDetectionStatus.NORMAL
            }
        } else {
            chnConnBtns.value = list
            this@NVRDetectViewModel.chnConnStatus.value = NVRDetectionStatus.ABNORMAL
        }
    }

    /**
     * Called on a catch-up report for one channel. The channel's button is first marked SUCCESS if
     * the channel is missing from the fresh report and FAIL if it is present; two seconds later
     * its row is replaced by the rebuilt one or dropped.
     */
    private fun retryChnConnDetect(chnId: Int) {
        var chnAbnormal : ItemWithDescAndBtn? = null
        var noErrorFlag = true
        // Being in the report counts as an error for the button even if buildChnConnBtn returns
        // null; in that case the row is still removed after the delay.
        deviceRepository.getChnConnStatusList().forEach {
            if(it.chnID == chnId) {
                noErrorFlag = false
                chnAbnormal = buildChnConnBtn(it)
            }
        }

        val list = ArrayList<ItemWithDescAndBtn>()
        // The same row objects are changed in place and put into a new list, so observers get a
        // new list instance.
        chnConnBtns.value?.forEach {
            if(it.chnID == chnId) {
                it.status = if (noErrorFlag) BtnActionStatus.SUCCESS else BtnActionStatus.FAIL
            }
            list.add(it)
        }
        chnConnBtns.value = list

        // The delay leaves the SUCCESS or FAIL mark on screen before the row changes; channel
        // network is re-checked here too, since a reconnected channel can change that section.
        handler.postDelayed({
            checkChnNetwork()
            val newList = ArrayList<ItemWithDescAndBtn>()
            chnConnBtns.value?.forEach {
                if(it.chnID == chnId) {
                    chnAbnormal?.let {item ->
                        newList.add(item)
                    }
                } else {
                    newList.add(it)
                }
            }

            // If the retried channel was the last problem row, the section turns NORMAL and the
            // grade is recomputed; the old list stays in chnConnBtns in that case.
            if(newList.size == 0) {
                chnConnStatus.value = NVRDetectionStatus.NORMAL
                updateDetectResult()
            } else {
                chnConnBtns.value = newList
                chnConnStatus.value = NVRDetectionStatus.ABNORMAL
            }
        }, 2000)

    }

    /**
     * Maps a connectivity flag to the normal or disconnected text used in the network rows.
     */
    private fun getNetworkText(status : Boolean) : String {
        return if(status) {
            appContext.getString(R.string.nvr_detect_network_normal_text)
        } else {
            appContext.getString(R.string.nvr_detect_network_disconn_text)
        }
    }

    /**
     * Lists only channels whose level is not NORMAL, with delay and packet loss formatted into
     * their texts.
     */
    private fun checkChnNetwork() {
        val netWorkStatusList = deviceRepository.getNetworkStatusList()

        val list = ArrayList<ItemOfChnNetwork>()
        for(chn in netWorkStatusList) {
            // Unknown level values also map to NORMAL in toNetworkLevel, but they still get a row
            // because this test compares the raw value.
            if(chn.level != ChnNetworkLevel.NORMAL.value) {
                list.add(ItemOfChnNetwork(
                    chn.name.decodeToUTF8(),
                    appContext.getString(R.string.nvr_detect_chn_network_delay, chn.delay),
                    appContext.getString(R.string.nvr_detect_chn_network_lost, chn.lost),
                    chn.level.toNetworkLevel()
                ))
            }
        }

        if(list.size == 0) {
            chnNetworkStatus.value = NVRDetectionStatus.NORMAL
        } else {
            chnNetworkItems.value = list
            chnNetworkStatus.value = NVRDetectionStatus.ABNORMAL
        }
    }

    // catchup re-runs only the given item if it was already passed; otherwise all unfinished items before it run
    private fun detectPending(itemCheck: Int, item: Int, catchup: Boolean): Boolean {
        // Catch-up example: the device reports code 7 after a recheck; only the check with
        // itemCheck 7 passes, and only if OSD's ordinal is not above detectedItemOrdinal.
        if(catchup) {
            if(itemCheck == item && itemCheck.mapToItemOrdinal() <= detectedItemOrdinal) {
                return true
            }
        } else {
            // Forward example: a report of code 4 lets checks 0, 3, 1 and 2 through if unfinished;
            // 4 itself waits for a later report. Codes 10 to 13 map to -1 and never pass.
            val index = itemCheck.mapToItemOrdinal()
            if( index != -1 && itemCheck < item && !finishedFlags[index]) {
                return true
            }
        }

        return false
    }

    /**
     * Values other than congestion and disconnect are treated as NORMAL.
     */
    private fun Int.toNetworkLevel() : ChnNetworkLevel {
        return if(this == ChnNetworkLevel.CONGESTION.value) {
            ChnNetworkLevel.CONGESTION
        } else if(this == ChnNetworkLevel.DISCONNECT.value) {
            ChnNetworkLevel.DISCONNECT
        } else {
            ChnNetworkLevel.NORMAL
        }
    }

    // maps the device's detect item code to the NVRDetectItem ordinal; 16 marks the end of detection
    private fun Int.mapToItemOrdinal() : Int {
        return when (this) {
            0 -> NVRDetectItem.NETWORK.ordinal
            1 -> NVRDetectItem.CHN_NETWORK.ordinal
            2 -> NVRDetectItem.IP_CONFLICT.ordinal
            3 -> NVRDetectItem.CHN_CONN.ordinal
            4 -> NVRDetectItem.HARD_DISK.ordinal
            5 -> NVRDetectItem.HARD_DISK_DISCONNECT.ordinal
            6 -> NVRDetectItem.HARD_DISK_UNFORMAT.ordinal
            7 -> NVRDetectItem.CHN_OSD.ordinal
            8 -> NVRDetectItem.CHN_RECORD.ordinal
            9 -> NVRDetectItem.CHN_CODEC.ordinal
            14 -> NVRDetectItem.CHN_SECURITY.ordinal
            15 -> NVRDetectItem.FIRMWARE.ordinal
            // 12 is one past the last status index, so detectedItemOrdinal reaches 12 only when
            // detection has ended.
            16 -> 12
            else -> -1
        }
    }

    /**
     * Lists channels whose OSD is not set up, each with a set-up button; it sets no optimize
     * status.
     */
    private fun checkChnOsd() {
        val osdList = deviceRepository.getChnOsdList()

        val list = ArrayList<ItemWithDescAndBtn>()
        for(chn in osdList) {
            if(!chn.osdStatus) {
                // The title shows the channel number from 1, so chnID 0 is shown as channel 1.
                list.add(ItemWithDescAndBtn(
                    appContext.getString(R.string.nvr_detect_chn_osd_channel_name, chn.chnID + 1),
                    appContext.getString(R.string.nvr_detect_chn_osd_unsettled),
                    ContentBtnType.SET_UP_OSD,
                    BtnActionStatus.NONE,
                    chn.chnID
                    )
                )
            }
        }

        if(list.size == 0) {
            osdStatus.value = NVRDetectionStatus.NORMAL
        } else {
            osdItems.value = list
            osdStatus.value = NVRDetectionStatus.OPTIMIZABLE
        }
    }
    /**
     * Asks the account service to check the account status, keeps the busy flag on meanwhile, and
     * calls startDetect only when the check ends with error code 0.
     */
    fun checkFirmwareUpgrade(activity: Activity) {
        ServiceLocator.getAccountService().reqCheckAccountStatus(object : LoadingCallback {
            override fun onLoading() {
                viewModelScope.launch(Dispatchers.Main) {
                    detectingFlag.value = true
                }

            }

            // The busy flag is cleared on every outcome; a non-zero error code just means no run
            // is started.
            override fun onFinish(errorCode: Int) {
                viewModelScope.launch(Dispatchers.Main) {
                    detectingFlag.value = false
                    if(errorCode == 0) {
                        startDetect()
                    }
                }

            }
        })
    }

    /**
     * Builds rows for overwrite being off and for each channel's plan and recording state.
     */
    private fun checkChnRecord() {
        val record = deviceRepository.getRecordStatus()
        val list = ArrayList<ItemWithDesc>()
        // The overwrite row, when present, is always first.
        if(!record.overWrite) {
            list.add(ItemWithDesc(
                appContext.getString(R.string.nvr_detect_chn_record_loop_text),
                appContext.getString(R.string.nvr_detect_chn_record_loop_hint)
                ))
        }

        // As in checkChnCodec, every channel adds a row even with an empty description, so NORMAL
        // needs no overwrite problem and no channels.
        for(chn in record.recordPlanStatusList) {
            var desc = ""
            if(chn.recordPlanStatus == 0) {
                desc += appContext.getString(R.string.nvr_detect_chn_record_plan_closed)
            }

            if(chn.recordStatus == 0) {
                if(!TextUtils.isEmpty(desc)) {
                    desc += appContext.getString(R.string.nvr_detect_chn_record_separator)
                }
                desc += appContext.getString(R.string.nvr_detect_chn_record_closed)
            }

            list.add(ItemWithDesc(chn.name.decodeToUTF8(), desc))
        }

        // Record findings are OPTIMIZABLE and enable optimizeChnRecord through WAIT_OPTIMIZE.
        if(list.size == 0) {
            recordStatus.value = NVRDetectionStatus.NORMAL
        } else {
            recordItems.value = list
            recordStatus.value = NVRDetectionStatus.OPTIMIZABLE
            recordOptimize.value = OptimizeStatus.WAIT_OPTIMIZE
        }
    }

    /**
     * Starts a fresh session; startDetect must run afterwards to load the new start time before
     * reports are accepted.
     */
    fun resetDetect() {
        detectedItemOrdinal = -1
        resetDetectState()
    }

    /**
     * Lists channels whose security status is false and records their IDs in securityChnIds.
     */
    private fun checkChnSecurity() {
        val security = deviceRepository.getChnSecurityList()
        val list = ArrayList<ItemWithDescAndBtn>()
        val ruleOut = deviceForSetting.isDepositFromOthers
        var securityBtnType = ContentBtnType.ENCRYPT_IPC
        val chnZero = streamIndex == 0
        // For a device with isDepositFromOthers on stream index 0 the rows get no action button.
        if (ruleOut  && chnZero) {
            securityBtnType = ContentBtnType.NONE
        }
        // Cleared first so the public ID list matches only the latest check.
        securityChnIds.clear()
        for(chn in security) {
            if(!chn.securityStatus) {
                list.add(ItemWithDescAndBtn(
                    chn.name.decodeToUTF8(),
                    appContext.getString(R.string.nvr_detect_chn_security_unencrypted),
                    securityBtnType,
                    BtnActionStatus.NONE,
                    chn.chnID
                    )
                )
                securityChnIds.add(chn.chnID)
            }
        }

        if(list.size == 0) {
            securityStatus.value = NVRDetectionStatus.NORMAL
        } else {
            securityItems.value = list
            securityStatus.value = NVRDetectionStatus.OPTIMIZABLE
        }
    }

    /**
     * Records that an item has run and moves the DETECTING marker forward. It relies on
     * detectStatusList following ordinal order, since index ordinal + 1 is the next item.
     */
    fun markItemDetecting(item: NVRDetectItem) {
        detectedFlags[item.ordinal] = true
        finishedFlags[item.ordinal] = true
        // Only forward progress moves the marker; a re-run of an earlier item leaves
        // detectedItemOrdinal and the other statuses unchanged.
        if(detectedItemOrdinal < item.ordinal) {
            // FIRMWARE is the last entry, so + 1 would be out of range; the two hard disk items
            // skip this too, so the statuses after them stay unchanged until checkHardDiskUnformat
            // sets all three.
            if(item.ordinal != NVRDetectItem.FIRMWARE.ordinal
                && item.ordinal != NVRDetectItem.HARD_DISK.ordinal
                && item.ordinal != NVRDetectItem.HARD_DISK_DISCONNECT.ordinal) {
                detectStatusList[item.ordinal + 1].value = NVRDetectionStatus.DETECTING
            }
            // Example: marking CHN_CONN from -1 sets the next entry to DETECTING and
            // detectedItemOrdinal to CHN_CONN's ordinal.
            detectedItemOrdinal = item.ordinal
        }
    }

    /**
     * Rebuilds the screen for the session stored in SettingManagerContext: all statuses reset,
     * then every item below the stored code is replayed from repository data before checking for
     * interruption or completion.
     */
    fun startDetect() {
        detectedFlags.fill(false)
        finishedFlags.fill(false)
        detectStatusList.forEach {
            it.value = NVRDetectionStatus.NONE
        }
        detectedItemOrdinal = -1
        networkStatus.value = NVRDetectionStatus.DETECTING
        progressLive.value = progress
        // startTime must be loaded before any report arrives, or onDetectItemFinish drops it.
        startTime = SettingManagerContext.getNvrDetectStartTime()
        val item = SettingManagerContext.getNvrDetectItem()
        // -1 means all channels for the connection item; with a stored code of -1 nothing is
        // replayed.
        setDetectedFlagsPending(item, -1, false)
        val interrupt = SettingManagerContext.isNvrDetectInterrupted()
        // An interrupted session stops here: result goes to DETECTING so interruptDetect marks all
        // unreplayed items INTERRUPT.
        if(interrupt) {
            resultLive.value = NVRDetectResult.DETECTING
            interruptDetect()
            return
        }
        // The replay leaves detectedItemOrdinal at the firmware ordinal at most, so a stored 16 is
        // turned into 12 here to mark the end of detection.
        if(item == 16) {
            detectedItemOrdinal = 12
        }
        if(detectedItemOrdinal < 12) {
            resultLive.value = NVRDetectResult.DETECTING
            // Example: a stored code of 9 shows 9 * 100 / 16 = 56.25, truncated to 56.
            progressLive.value = (item.coerceAtLeast(0) * 100f / 16).toInt()
        } else if(detectedItemOrdinal == 12){
            updateDetectResult()
        }
    }

    /**
     * Collects the NVR and each channel with a new release, keeping channelIdList aligned row for
     * row.
     */
    private fun checkFirmwareItems() {
        val firmwareStatus = deviceRepository.getFirmwareStatus()
        val list = ArrayList<ItemWithDesc>()
        channelIdList.clear()
        // When the NVR has an update its row is first and its ID slot holds -1; optimizeFirmware
        // and optimizeFirmwareList depend on this position.
        if(firmwareStatus.firmwareStatus) {
            list.add(ItemWithDesc(nvrName, appContext.getString(R.string.nvr_detect_nvr_has_new_release)))
            channelIdList.add(-1)
        }

        for(chn in firmwareStatus.chnFirmwareStatusList) {
            if(chn.firmwareStatus) {
                list.add(ItemWithDesc(chn.name.decodeToUTF8(), appContext.getString(R.string.nvr_detect_chn_firmware_has_new_release)))
                channelIdList.add(chn.chnID)
            }
        }

        if(list.size == 0) {
            // The local firmwareStatus holds the repository data and hides the LiveData field,
            // hence the qualified writes.
            firmwareStatus.let {
                this@NVRDetectViewModel.firmwareStatus.value = NVRDetectionStatus.NORMAL
            }
        } else {
            firmwareItems.value = list
            this@NVRDetectViewModel.firmwareStatus.value = NVRDetectionStatus.OPTIMIZABLE
            this@NVRDetectViewModel.firmwareOptimize.value = OptimizeStatus.WAIT_OPTIMIZE
        }
    }

    /**
     * Handles one unformatted disk at a time, then calls itself for the next position from the
     * callback, so requests never overlap; after the last one formatHardDisks checks the outcome.
     */
    private fun optimizeItemAt(resultList: ArrayList<ItemWithDesc>, position: Int) {
        // An out-of-range position ends the chain; an empty list therefore stops at once without
        // calling formatHardDisks.
        if(position >= resultList.size || position < 0) {
            return
        }
        val title = resultList[position].name
        // The disk ID comes from unformatHardDiskIds at the same position as the row, so the two
        // lists must stay aligned.
        deviceRepository.setChannelName(
            viewModelScope,
            deviceForSetting.getCloudDeviceID(),
            channelIndex,
            unformatHardDiskIds[position],
            streamIndex,
            object : DetectItemResultCallback() {
                override fun onResult(errorCode: Int) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // A failed disk keeps its title but gets the format-fail text, which
                        // formatHardDisks later matches to find failures.
                        if(errorCode != 0) {
                            resultList[position] = ItemWithDesc(title, appContext.getString(R.string.nvr_detect_format_fail))
                            unformatItems.value = resultList
                        }
                        // Example with three rows: positions 0, 1 and 2 run in turn, and the
                        // callback for 2 calls formatHardDisks.
                        if(position + 1 < resultList.size) {
                            optimizeItemAt(resultList, position + 1)
                        } else {
                            formatHardDisks()
                        }
                    }
                }
            }
        )
    }

    /**
     * Builds a row per disconnected disk with its detection time; the rows are only stored here
     * and published by checkHardDiskUnformat.
     */
    private fun checkHardDiskDisconnect() {
        val list = deviceRepository.getHardDiskDisconnectList()
        val titleList = ArrayList<ItemWithDesc>()
        list.forEach {
            val hardDiskTitle = appContext.getString(R.string.nvr_detect_hard_disk_name, it.hardDiskID)
            // detectTime is in seconds, so it is multiplied by 1000 for the millisecond formatter;
            // e.g. 1,000,000 s becomes 1,000,000,000 ms.
            val detectTime = TPTimeUtils.getTimeStringFromUTCLong(
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                    appContext.getString(R.string.nvr_detect_time_format)
                ), it.detectTime * 1000L)
            val desc = appContext.getString(R.string.nvr_detect_hard_disk_disconnect_time, detectTime)
            titleList.add(ItemWithDesc(hardDiskTitle, desc))
        }
        // Replaced as a whole so repeated runs do not pile up rows.
        hardDiskDisconnectList.clear()
        hardDiskDisconnectList.addAll(titleList)
    }

    /**
     * Keeps only disks whose SMART check or bad track check failed; a disk needs both flags true
     * to count as healthy.
     */
    private fun checkHardDiskStatus() {
        val list = deviceRepository.getHardDiskList()
        val titleList = ArrayList<ItemWithDesc>()
        for(hardDisk in list) {
            if(hardDisk.smartStatus && hardDisk.badTrackStatus) {
                continue
            }
            appContext.getString(R.string.nvr_detect_hard_disk_abnormal)
            val hardDiskTitle = appContext.getString(R.string.nvr_detect_hard_disk_name, hardDisk.hardDiskID)
            val desc = appContext.getString(R.string.nvr_detect_hard_disk_abnormal)
            titleList.add(ItemWithDesc(hardDiskTitle, desc))
        }
        // Stored for checkHardDiskUnformat, which must run after this and checkHardDiskDisconnect
        // in the same pass.
        hardDiskAbnormalList.clear()
        hardDiskAbnormalList.addAll(titleList)
    }

    /**
     * Lists unformatted disks and then publishes all three hard disk sections from the lists
     * gathered by the two earlier checks.
     */
    private fun checkHardDiskUnformat() {
        val unformat = deviceRepository.getHardDiskUnformatStatus()
        val titleList = ArrayList<ItemWithDesc>()
        unformatHardDiskIds.clear()
        for(diskId in unformat.hardDiskIDs) {
            val hardDiskTitle = appContext.getString(R.string.nvr_detect_hard_disk_name, diskId)
            val desc = appContext.getString(R.string.nvr_detect_unformat)
            titleList.add(ItemWithDesc(hardDiskTitle, desc))
            // IDs are stored as strings at the same index as their row, for optimizeItemAt and
            // formatHardDisks.
            unformatHardDiskIds.add(diskId.toString())
        }



        // Hard disk status: any bad disk gives ABNORMAL; otherwise any disconnected or unformatted
        // disk gives UNDETERMINED; only when all three lists are empty is it NORMAL. Example: one
        // unformatted disk and nothing else gives UNDETERMINED.
        if(hardDiskAbnormalList.size == 0) {
            if(hardDiskDisconnectList.size == 0 && titleList.size == 0) {
                this@NVRDetectViewModel.hardDiskStatus.value = NVRDetectionStatus.NORMAL
            } else {
                this@NVRDetectViewModel.hardDiskStatus.value = NVRDetectionStatus.UNDETERMINED
            }
        } else {
            // UNDETERMINED does not lower the grade in updateDetectResult; formatHardDisks may
            // turn it into NORMAL later.
            hardDiskItems.value = hardDiskAbnormalList
            this@NVRDetectViewModel.hardDiskStatus.value = NVRDetectionStatus.ABNORMAL
        }

        if(hardDiskDisconnectList.size == 0) {
            hardDiskDisconnectStatus.value = NVRDetectionStatus.NORMAL
        } else {
            hardDiskDisconnectItems.value = hardDiskDisconnectList
            hardDiskDisconnectStatus.value = NVRDetectionStatus.ABNORMAL
        }

        if(titleList.size == 0) {
            this@NVRDetectViewModel.unformatStatus.value = NVRDetectionStatus.NORMAL
        } else {
            unformatItems.value = titleList
            unformatStatus.value = NVRDetectionStatus.ABNORMAL
            this@NVRDetectViewModel.unformatOptimize.value = OptimizeStatus.WAIT_OPTIMIZE
        }
    }

    /**
     * Only stream index 0 is checked; other stream indexes report NORMAL without asking the
     * repository.
     */
    private fun checkIpConflict() {
        deviceForSetting
        val ipConflict = if(streamIndex == 0) {
            deviceRepository.getIpConflictStatus()
        } else {
            ipConflictStatus.value = NVRDetectionStatus.NORMAL
            return
        }
        val list = ArrayList<ItemWithBottomDesc>()
        if(ipConflict.conflictStatus) {
            list.add(ItemWithBottomDesc(nvrName, ipConflict.nvrIp, appContext.getString(R.string.nvr_detect_ip_address_conflict_hint)))
        }
        // The second LAN port gets its own row, titled with the NVR name plus "(LAN2)".
        if(ipConflict.conflictStatusLan2) {
            list.add(ItemWithBottomDesc(nvrName + "(LAN2)", ipConflict.nvrIpLan2, appContext.getString(R.string.nvr_detect_ip_address_conflict_hint)))
        }

        if(list.size == 0) {
            ipConflictStatus.value = NVRDetectionStatus.NORMAL
        } else {
            ipConflictItems.value = list
            ipConflictStatus.value = NVRDetectionStatus.ABNORMAL
            ipConflictOptimize.value = OptimizeStatus.WAIT_OPTIMIZE
        }
    }

    /**
     * Always publishes the four connectivity rows, whatever their state.
     */
    private fun checkNetwork() {
        val nvrNetwork = deviceRepository.getNetworkStatus()
        val list = ArrayList<ItemWithDesc>()
        list.add(ItemWithDesc(appContext.getString(R.string.nvr_detect_gate_way_status), getNetworkText(nvrNetwork.gateWayStatus)))
        list.add(ItemWithDesc(appContext.getString(R.string.nvr_detect_internet_status), getNetworkText(nvrNetwork.internetStatus)))
        list.add(ItemWithDesc(appContext.getString(R.string.nvr_detect_cloud_service_status), getNetworkText(nvrNetwork.cloudServiceStatus)))
        list.add(ItemWithDesc(appContext.getString(R.string.nvr_detect_dns_status), getNetworkText(nvrNetwork.dnsStatus)))

        networkItems.value = list

        // A dead gateway gives ABNORMAL; a working gateway with any of internet, cloud service or
        // DNS down gives OPTIMIZABLE; all four up gives NORMAL.
        if(nvrNetwork.gateWayStatus) {
            if(nvrNetwork.internetStatus && nvrNetwork.cloudServiceStatus && nvrNetwork.dnsStatus) {
                networkStatus.value = NVRDetectionStatus.NORMAL
            } else {
                networkStatus.value = NVRDetectionStatus.OPTIMIZABLE
            }
        } else {
            networkStatus.value = NVRDetectionStatus.ABNORMAL
        }
    }

    /**
     * Sends the codec optimize request off the main thread; both callbacks post their result back
     * to the main thread.
     */
    fun optimizeChnCodec() {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.reqOptimizeChnCodec(deviceForSetting.getCloudDeviceID(), streamIndex, object : ChnCodecOptimizeCallback() {
                  override fun onOptimizeSuccess() {
                      viewModelScope.launch(Dispatchers.Main) {
                          codecOptimize.value = OptimizeStatus.SUCCESS
                      }
                  }

                  // Any reported error code counts as FAIL; the code itself is not shown.
                  override fun onOptimize(errorCode: Int) {
                      viewModelScope.launch(Dispatchers.Main) {
                          codecOptimize.value = OptimizeStatus.FAIL
                      }
                  }
              }
            )
        }
    }

    /**
     * Same pattern as optimizeChnCodec for the recording settings.
     */
    fun optimizeChnRecord() {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.reqOptimizeChnRecord(deviceForSetting.getCloudDeviceID(),
                streamIndex,  object : ChnRecordOptimizeCallback() {
                    override fun onOptimizeSuccess() {
                        viewModelScope.launch(Dispatchers.Main) {
                            recordOptimize.value = OptimizeStatus.SUCCESS
                        }
                    }

                    override fun onOptimize(errorCode: Int) {
                        viewModelScope.launch(Dispatchers.Main) {
                            recordOptimize.value = OptimizeStatus.FAIL
                        }
                    }
                })
        }
    }

    /**
     * Reads the current conflict flags for both LAN ports and passes them with the request, so the
     * request uses the latest device state rather than the stored rows.
     */
    fun optimizeIpConflict() {
        viewModelScope.launch(Dispatchers.IO) {
            val status = deviceRepository.getIpConflictStatus()
            deviceRepository.setAlarmConfig(
                deviceForSetting.getCloudDeviceID(),
                streamIndex,
                status.conflictStatus,
                status.conflictStatusLan2,
                object : OptimizeIpConflictCallback() {
                    override fun onOptimize(errorCode: Int) {
                        viewModelScope.launch(Dispatchers.Main) {
                            ipConflictOptimize.value = OptimizeStatus.FAIL
                        }
                    }

                    override fun onOptimizeSuccess() {
                        viewModelScope.launch(Dispatchers.Main) {
                            ipConflictOptimize.value = OptimizeStatus.SUCCESS
                        }
                    }
                }

            )
        }
    }

    /**
     * Sends the re-add request for one channel and reflects the answer on that channel's
     * connection button.
     */
    fun reAddIpc(chnID: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.setHostname(
                deviceForSetting.getCloudDeviceID(),
                streamIndex,
                chnID,
                object : ReAddIpcCallback() {
                    override fun onReAddIpc(errorCode: Int) {
                        viewModelScope.launch(Dispatchers.Main) {
                            updateChnConnBtnStatus(chnID, BtnActionStatus.FAIL)
                        }
                    }

                    override fun onReAddIpcSuccess() {
                        viewModelScope.launch(Dispatchers.Main) {
                            updateChnConnBtnStatus(chnID, BtnActionStatus.SUCCESS)
                        }
                    }
                }
            )
        }
    }

    /**
     * Request on the IO dispatcher that resetDetectState uses to begin a new run on the device.
     */
    fun reqStartDetect() {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.setDeviceTimeZone(deviceForSetting.getCloudDeviceID(), streamIndex)
        }
    }

    /**
     * item is a device detect code, e.g. 3 for channel connection, 7 for OSD, 14 for security;
     * chnID only matters for code 3.
     */
    fun reqStartDetectItem(item: Int, chnID: Int = -1) {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.startNvrDetect(deviceForSetting.getCloudDeviceID(), streamIndex, item, object : StartDetectItemCallback() {
                override fun onStartDetectItem(item: Int, errorCode: Int) {
                    // Only a failed channel connection request is shown, by marking that channel's
                    // button FAIL; other failures leave the UI as is.
                    if(errorCode != 0 && item == 3) {
                        viewModelScope.launch(Dispatchers.Main) {
                            updateChnConnBtnStatus(chnID, BtnActionStatus.FAIL)
                        }
                    }
                }
            })
        }
    }

    /**
     * Sends the stop request tagged with the current startTime; the busy flag goes off whatever
     * error code comes back.
     */
    fun reqStopDetect() {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.requestPowerLimit(deviceForSetting.getCloudDeviceID(), streamIndex, startTime,
                object : StopDetectCallback() {
                    override fun onStopDetect(errorCode: Int) {
                        viewModelScope.launch(Dispatchers.Main) {
                            detectingFlag.value = false
                        }
                    }
                }
            )
        }
    }

    /**
     * Starts formatting all listed disks one after another through optimizeItemAt.
     */
    fun optimizeHardDiskUnformat() {
        unformatOptimize.value = OptimizeStatus.OPTIMIZING
        // Works on a copy so the row edits in optimizeItemAt do not change the list instance
        // observers already hold.
        val list = ArrayList<ItemWithDesc>()
        unformatItems.value?.forEach {
            list.add(it)
        }
        optimizeItemAt(list, 0)
    }

    fun getDetectedItemOrdinal(): Int {
        return detectedItemOrdinal
    }

    /**
     * Overrides the progress marker directly; catch-up detection and startDetect compare against
     * this value.
     */
    fun setDetectedItemOrdinal(item: Int) {
        detectedItemOrdinal = item
    }

    fun setNvrName(name: String) {
        nvrName = name
    }

    /**
     * Must be called before retryChnConnSelected, which acts on this channel.
     */
    fun setSelectedChnId(chnId: Int) {
        selectedChnId = chnId
    }

    /**
     * Clears local progress and writes a new session into SettingManagerContext: start time from
     * the GMT calendar, not interrupted, no item reported yet.
     */
    private fun resetDetectState() {
        detectedFlags.fill(false)
        finishedFlags.fill(false)
        detectStatusList.forEach {
            it.value = NVRDetectionStatus.NONE
        }
        // The stored start time is what startDetect later copies into startTime, which filters the
        // callback reports.
        val c = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        SettingManagerContext.setNvrDetectStartTime(c)
        SettingManagerContext.setNvrDetectInterrupted(false)
        SettingManagerContext.setNvrDetectItem(-1)
        detectedItemOrdinal = -1
        // The device request is sent after the stored state is reset, and detectReset then tells
        // observers to restart.
        reqStartDetect()
        detectReset.value = true
    }


    /**
     * The interrupted flag is persisted so a later startDetect shows the session as interrupted.
     */
    fun stopAllDetect() {
        reqStopDetect()
        SettingManagerContext.setNvrDetectInterrupted(true)
    }

    /**
     * Sets the button state of every row with this channel ID and republishes the rows as a new
     * list; with no rows, an empty list is published.
     */
    fun updateChnConnBtnStatus(chnId: Int, status: BtnActionStatus) {
        val list = ArrayList<ItemWithDescAndBtn>()
        chnConnBtns.value?.forEach {
            if(it.chnID == chnId) {
                it.status = status
            }
            list.add(it)
        }

        chnConnBtns.value = list
    }

    /**
     * Marks the channel's button DOING and clears only the detected flag, so the device's catch-up
     * report for code 3 re-runs the check for this channel.
     */
    fun retryChnConnSelected() {
        updateChnConnBtnStatus(selectedChnId, BtnActionStatus.DOING)
        // finishedFlags stays set, so a forward pass will not run the whole connection check
        // again.
        detectedFlags[NVRDetectItem.CHN_CONN.ordinal] = false
        reqStartDetectItem(3, selectedChnId)
    }

    /**
     * Shows OSD as DETECTING and clears its detected flag so the catch-up report for code 7 runs
     * checkChnOsd again.
     */
    fun recheckChnOsd() {
        this@NVRDetectViewModel.osdStatus.value = NVRDetectionStatus.DETECTING
        detectedFlags[NVRDetectItem.CHN_OSD.ordinal] = false
        reqStartDetectItem(7)
    }

    /**
     * Same recheck pattern for channel security with device code 14.
     */
    fun recheckChnSecurity() {
        this@NVRDetectViewModel.securityStatus.value = NVRDetectionStatus.DETECTING
        detectedFlags[NVRDetectItem.CHN_SECURITY.ordinal] = false
        reqStartDetectItem(14)
    }

    /**
     * Grades the run from all item statuses; an interrupted run stays INTERRUPT.
     */
    private fun updateDetectResult() {
        if(resultLive.value == NVRDetectResult.INTERRUPT) {
            interruptDetect()
            return
        }
        resultLive.value = NVRDetectResult.PERFECT

        // The worst finding wins: any OPTIMIZABLE lowers PERFECT to EXCELLENT and any ABNORMAL
        // lowers it to OPTIMIZABLE. Example: codec OPTIMIZABLE plus channel connection ABNORMAL
        // gives OPTIMIZABLE. Other statuses such as UNDETERMINED or NONE do not count.
        for(status in detectStatusList) {
            if(status.value == NVRDetectionStatus.OPTIMIZABLE) {
                if(resultLive.value == NVRDetectResult.PERFECT) {
                    resultLive.value = NVRDetectResult.EXCELLENT
                }
            } else if(status.value == NVRDetectionStatus.ABNORMAL) {
                if(resultLive.value == NVRDetectResult.PERFECT || resultLive.value == NVRDetectResult.EXCELLENT) {
                    resultLive.value = NVRDetectResult.OPTIMIZABLE
                }
            }
        }
    }

    /**
     * Runs after optimizeItemAt has gone through every disk; failures are found by comparing each
     * row's text with the format-fail string.
     */
    fun formatHardDisks() {
        val resultList = ArrayList<ItemWithDesc>()
        val list = ArrayList<String>()
        // Failed rows are reset to the unformatted text and their IDs kept, so a later attempt
        // retries only those disks.
        unformatItems.value?.forEachIndexed { index, item ->
            if(item.desc == appContext.getString(R.string.nvr_detect_format_fail)) {
                resultList.add(ItemWithDesc(item.name, appContext.getString(R.string.nvr_detect_unformat)))
                list.add(unformatHardDiskIds[index])
            }
        }
        // From here unformatHardDiskIds holds only the failed disks, matching the rows published
        // in the delayed step.
        unformatHardDiskIds.clear()
        unformatHardDiskIds.addAll(list)

        if(list.isNotEmpty()) {
            val hardDiskIds = IntArray(list.size)
            list.forEachIndexed { index, string ->
                hardDiskIds[index] = string.toInt()
            }
            // IDs were stored as strings, so they are parsed back to ints for this call.
            deviceRepository.removeChannels(hardDiskIds)
        }

        // The outcome is published two seconds later on the main thread; onCleared cancels it.
        handler.postDelayed({
            if(resultList.size == 0) {
                // Hard disk status turns NORMAL only if unformatted disks were its only reason for
                // UNDETERMINED, which means no disconnected disks; ABNORMAL is left as is.
                if(hardDiskStatus.value == NVRDetectionStatus.UNDETERMINED) {
                    if(hardDiskDisconnectStatus.value == NVRDetectionStatus.NORMAL) {
                        hardDiskStatus.value = NVRDetectionStatus.NORMAL
                    }
                }
                unformatStatus.value = NVRDetectionStatus.NORMAL
                unformatOptimize.value = OptimizeStatus.SUCCESS

                updateDetectResult()
            } else {
                unformatItems.value = resultList
                unformatOptimize.value = OptimizeStatus.FAIL
            }
        }, 2000)
    }

    /**
     * Marks the run interrupted and every item not yet run as INTERRUPT.
     */
    private fun interruptDetect() {
        // When already interrupted, the value is set again so observers are notified once more,
        // and the items are left alone.
        if(resultLive.value == NVRDetectResult.INTERRUPT) {
            resultLive.value = NVRDetectResult.INTERRUPT
            return
        }
        resultLive.value = NVRDetectResult.INTERRUPT
        // Setting the detected flags stops later replays or reports from running these items in
        // this session.
        for(i in 0 .. 11) {
            if(!detectedFlags[i]) {
                detectStatusList[i].value = NVRDetectionStatus.INTERRUPT
                detectedFlags[i] = true
            }
        }
    }

    // item is the channel to re-check for the channel connection item, or -1 for all channels
    private fun setDetectedFlagsPending(itemCheck: Int, item: Int, catchup: Boolean){
        // Checks run in status-list order (network, connection, channel network, IP conflict, hard
        // disk steps, record, codec, OSD, security, firmware), not in device code order, so
        // detectedItemOrdinal only moves forward.
        if(detectPending(0, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.NETWORK.ordinal]) {
                checkNetwork()
                markItemDetecting(NVRDetectItem.NETWORK)
            }
        }
        // On a forward pass item is -1 and the whole section is rebuilt; on a catch-up report it
        // is the channel to retry.
        if(detectPending(3, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_CONN.ordinal]) {
                if(item == -1) {
                    checkChnConn()
                } else {
                    retryChnConnDetect(item)
                }
                markItemDetecting(NVRDetectItem.CHN_CONN)
            }
        }
        if(detectPending(1, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_NETWORK.ordinal]) {
                checkChnNetwork()
                markItemDetecting(NVRDetectItem.CHN_NETWORK)
            }
        }
        if(detectPending(2, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.IP_CONFLICT.ordinal]) {
                checkIpConflict()
                markItemDetecting(NVRDetectItem.IP_CONFLICT)
            }
        }
        // The three hard disk checks must stay in this order, since checkHardDiskUnformat
        // publishes statuses from the lists the first two fill.
        if(detectPending(4, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.HARD_DISK.ordinal]) {
                checkHardDiskStatus()
                markItemDetecting(NVRDetectItem.HARD_DISK)
            }
        }
        if(detectPending(5, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.HARD_DISK_DISCONNECT.ordinal]) {
                checkHardDiskDisconnect()
                markItemDetecting(NVRDetectItem.HARD_DISK_DISCONNECT)
            }
        }
        if(detectPending(6, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.HARD_DISK_UNFORMAT.ordinal]) {
                checkHardDiskUnformat()
                markItemDetecting(NVRDetectItem.HARD_DISK_UNFORMAT)
            }
        }

        if(detectPending(8, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_RECORD.ordinal]) {
                checkChnRecord()
                markItemDetecting(NVRDetectItem.CHN_RECORD)
            }
        }
        if(detectPending(9, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_CODEC.ordinal]) {
                checkChnCodec()
                markItemDetecting(NVRDetectItem.CHN_CODEC)
            }
        }
        // OSD has code 7 but comes after record (8) and codec (9) here, matching its place in the
        // status list.
        if(detectPending(7, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_OSD.ordinal]) {
                checkChnOsd()

                markItemDetecting(NVRDetectItem.CHN_OSD)
            }
        }


        if(detectPending(14, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.CHN_SECURITY.ordinal]) {
                checkChnSecurity()
                markItemDetecting(NVRDetectItem.CHN_SECURITY)
            }
        }
        // Firmware comes last; markItemDetecting does not move the DETECTING marker past it.
        if(detectPending(15, itemCheck, catchup)) {
            if(!detectedFlags[NVRDetectItem.FIRMWARE.ordinal]) {
                checkFirmwareItems()
                markItemDetecting(NVRDetectItem.FIRMWARE)
            }
        }
    }

    /**
     * Called once all upgrade callbacks have finished; failed rows are found by their upgrade-fail
     * text, reset to the matching new-release text, and kept with their IDs for another try.
     */
    fun optimizeFirmware() {
        val resultList = ArrayList<ItemWithDesc>()
        val list = ArrayList<Int>()
        var i = 0
        firmwareItems.value?.forEach {
            // i follows every row, failed or not, so channelIdList[i] stays aligned with the row
            // being read.
            if(it.desc == appContext.getString(R.string.nvr_detect_upgrade_fail)) {
                // Row 0 with ID -1 is the NVR and gets the NVR wording; every other failed row
                // gets the channel wording.
                if(i == 0 && channelIdList.first() == -1) {
                    resultList.add(ItemWithDesc(it.name, appContext.getString(R.string.nvr_detect_nvr_has_new_release)))
                } else {
                    resultList.add(ItemWithDesc(it.name, appContext.getString(R.string.nvr_detect_chn_firmware_has_new_release)))
                }
                list.add(channelIdList[i])
            }
            i++
        }
        // channelIdList now lists only the failed rows, matching resultList once it is published.
        channelIdList.clear()
        channelIdList.addAll(list)

        // Example: two of three upgrades fail, so after two seconds the two reset rows are shown
        // with FAIL; with none failed the item becomes NORMAL and the grade is recomputed.
        handler.postDelayed({
            if(resultList.size == 0) {
                firmwareStatus.value = NVRDetectionStatus.NORMAL
                firmwareOptimize.value = OptimizeStatus.SUCCESS

                updateDetectResult()
            } else {
                firmwareItems.value = resultList
                firmwareOptimize.value = OptimizeStatus.FAIL
            }
        }, 2000)
    }

    // channels are upgraded first; the NVR itself (id -1 at index 0) is upgraded last
    fun optimizeFirmwareList() {
        // Example: rows [NVR, A, B] with IDs [-1, 3, 5] start A and B at once; when progressIndex
        // reaches 2 (size - 1) the NVR row is started, and its callback brings the count to 3,
        // which calls optimizeFirmware.
        firmwareItems.value?.let {
            progressIndex = 0
            val list = ArrayList<ItemWithDesc>()
            list.clear()
            list.addAll(it)
            // With only the NVR row there are no channels to wait for, so the NVR upgrade starts
            // at once.
            if(channelIdList.first() == -1) {
                if(channelIdList.size == 1) {
                    upgradeFirmwareItems(list)
                } else {
                    for(i in 1 until list.size) {
                        upgradeDeviceFirmware(list, i)
                    }
                }
            } else {
                for(i in list.indices) {
                    upgradeChnFirmware(list, i)
                }
            }
        }
    }

    /**
     * Requests the download and then the upgrade for the row at index i, used for the channels
     * while an NVR row waits at index 0.
     */
    fun upgradeDeviceFirmware(list: ArrayList<ItemWithDesc>, i: Int) {
        val title = list[i].name
        deviceRepository.devReqDownload(selectedDeviceId,
            channelIdList[i], object : FirmwareUpgradeCallback() {
                override fun onFinish(errorCode: Int) {
                    viewModelScope.launch(Dispatchers.Main) {
                        if(errorCode != 0) {
                            list[i] = ItemWithDesc(title, appContext.getString(R.string.nvr_detect_upgrade_fail))
                            firmwareItems.value = list
                        }
                        // Channel callbacks may finish in any order; once size - 1 of them are in,
                        // all channels are done and the NVR row at index 0 is started.
                        progressIndex++
                        if(progressIndex == list.size - 1) {
                            upgradeFirmwareItems(list)
                        }
                    }
                }
            }
        )
        // The upgrade request is sent right after the download request, without waiting for the
        // download callback.
        deviceRepository.devReqUpgrade(selectedDeviceId, streamIndex, channelIdList[i], "NVRDetectViewModel_devReqUpgrade")
    }

    /**
     * Same request pair as upgradeDeviceFirmware, but the last expected callback leads to
     * optimizeFirmware; it is used for channel-only lists and for the NVR row.
     */
    fun upgradeChnFirmware(list: ArrayList<ItemWithDesc>, i: Int) {
        val title = list[i].name
        deviceRepository.devReqDownload(selectedDeviceId,
            channelIdList[i], object : FirmwareUpgradeCallback() {
                override fun onFinish(errorCode: Int) {
                    viewModelScope.launch(Dispatchers.Main) {
                        if(errorCode != 0) {
                            list[i] = ItemWithDesc(title, appContext.getString(R.string.nvr_detect_upgrade_fail))
                            firmwareItems.value = list
                        }
                        // The threshold is the full size, so optimizeFirmware runs only after
                        // every row, the NVR row included, has reported.
                        progressIndex++
                        if(progressIndex == list.size) {
                            optimizeFirmware()
                        }
                    }
                }
            }
        )
        deviceRepository.devReqUpgrade(selectedDeviceId, streamIndex, channelIdList[i], "NVRDetectViewModel_devReqUpgrade")
    }

}
