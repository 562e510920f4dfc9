/*
 * Shows the NVR console: channel online counts, storage status and capacity bar, recording mode, a
 * panel for expanding capacity, up to five recent event messages, voice talk and multimedia
 * upload. The fragment shares NVROverviewViewModel with its host NVROverviewActivity, and each
 * LiveData observer in startObserve redraws its area through the refresh* methods. Views are
 * looked up from rootView, which onCreateView sets, so initView only works once the view exists.
 * Permission callbacks lead to either startAudioTalk or openMediaPicker. A multimedia click goes
 * through loadStorageUsage and the recordStartTimeLiveData observer before it opens the type
 * dialog or the upload screen.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.R
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.ipc.bean.NVRChannelMessageBean
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.tplibcomm.bean.GifDecodeBean
import com.jaltatia.tplibcomm.bean.GifDecodeEvent
import com.jaltatia.tplibcomm.bean.MultiMediaUploadCapability
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.tplibcomm.ui.view.mediapicker.MediaPickerActivity
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import com.jaltatia.util.queue.TPLIFOBlockingDeque
import devicelist.ServiceLocator
import app.gif.GifDecodeCallback
import app.gif.GifDecoder
import app.devicelist2.NVRMediaUploadManager
import app.devicelist2.NVROverviewViewModel
import app.devicelist2.NVRMessageAdapter
import app.track.TrackProxy
import viewbinding.NVRConsoleBinding

/**
 * NVR 主控制台页面
 * 展示存储容量概览、录制模式信息、一键诊断入口和录制事件消息列表
 */
class NVRConsoleFragment :
    BaseVMFragment<NVROverviewViewModel, NVRConsoleBinding>(),
    View.OnClickListener,
    GifDecodeCallback,
    NVRMessageAdapter.ActionListener,
    NVRAudioDialog.Listener {

    /**
     * Shows the cloudServiceCountData value. Both its observer and refreshOnlineStats write it.
     */
    var alarmCountText: TextView? = null

    var hintContainer: ConstraintLayout? = null

    // ========== 容量条布局 ==========
    var normalStorageLayout: RelativeLayout? = null
    /**
     * Shown only when the storage status is 2. For any other status, normalStorageLayout is shown
     * in its place.
     */
    var expandStorageLayout: RelativeLayout? = null

    // ========== 模式布局 ==========
    var recordModeText: TextView? = null
    /**
     * Written by refreshRecordMode, which picks the loop text or the scheduled text from
     * viewModel.hasLoopRecord.
     */
    var recordModeHint: TextView? = null
    /**
     * Filled only by the dayIndexData observer, and only when the index is zero or more.
     */
    var loopPeriodText: TextView? = null

    // ========== 根视图 & Activity 引用 ==========
    var rootView: View? = null
    /**
     * Set in onCreate with a safe cast. It is null when the host is another activity, and then
     * initVM builds a standalone ViewModel and the clicks that need an activity do nothing.
     */
    var overviewActivity: NVROverviewActivity? = null

    // ========== 消息列表 ==========
    var messageAdapter: NVRMessageAdapter? = null
    /**
     * Hidden in initView until messageListData delivers a non-empty list.
     */
    var messageList: RecyclerView? = null
    /**
     * Placeholder shown when there are no messages. The loading observer also hides it while a
     * load is running.
     */
    var emptyMessageLayout: RelativeLayout? = null
    /**
     * Visible only while loadingData is true.
     */
    var loadingLayout: RelativeLayout? = null

    // ========== 一键诊断入口 ==========
    var oneClickDiagnoseLayout: RelativeLayout? = null

    // ========== 硬盘扩展 ==========
    var hardDiskLeftLayout: RelativeLayout? = null
    /**
     * Both hard-disk layouts follow isSupportHardDiskExtend, which refreshRecordMode applies.
     */
    var hardDiskRightLayout: RelativeLayout? = null

    // ========== 容量扩展模式 ==========
    var storageInfoLayout: RelativeLayout? = null
    /**
     * Shows the expand-mode name from describeExpandMode, or the disabled text when the cloud is
     * off.
     */
    var expandModeText: TextView? = null
    /**
     * Shown only while dayIndexData is negative. Tapping it toggles expandPanelLayout.
     */
    var expandArrowIcon: ImageView? = null
    var expandPanelLayout: ConstraintLayout? = null
    /**
     * Its top margin is recomputed on each opening in toggleExpandPanel, so it points at the
     * expand icon.
     */
    var expandPanelArrow: ImageView? = null

    // ========== 网络音箱与多媒体上传 ==========
    var networkSpeakerLayout: RelativeLayout? = null
    /**
     * Visible only when viewModel.isMultiMediaUploadSupported is true. refreshUploadPrompt hides
     * the prompt whenever this entry is GONE.
     */
    var multiMediaLayout: RelativeLayout? = null
    var uploadPromptLayout: ConstraintLayout? = null
    var uploadPromptText: TextView? = null
    var uploadPromptButton: TextView? = null
    var uploadPromptClose: ImageView? = null
    /**
     * Shown only while the upload task is RUNNING and the count from getMediaUploadLiveData is
     * above zero.
     */
    var uploadCountBadge: TextView? = null

    // ========== 语音对讲 ==========
    var audioDialog: NVRAudioDialog? = null

    // ========== 滚动容器 ==========
    var scrollView: NestedScrollView? = null

    /**
     * If the microphone is already granted, talk starts at once. On the first attempt a rationale
     * dialog is shown before any system request. Once that tip has been read, the system
     * permission request goes out directly.
     */
    fun checkAudioPermission() {
        if (hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startAudioTalk()
        } else if (!isRequestPermissionTipsKnown(context, "permission_tips_known_audio_talk_microphone")) {
            // After the user reads this dialog, onRequestPermissionTipsRead records the same key,
            // so this dialog is not shown again.
            showRequestPermissionTipsDialog(getString(R.string.common_permission_microphone_rationale_new))
        } else {
            requestPermission(this, this, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Marks the microphone tip as read under the key that checkAudioPermission checks, and asks
     * for RECORD_AUDIO.
     */
    override fun onRequestPermissionTipsRead() {
        requestPermissionTipsRead(
            "permission_tips_known_audio_talk_microphone",
            Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * A microphone grant starts talk. A storage grant reaches the picker only if both read and
     * write are in the list and are actually held. On Android Q and later, ACCESS_MEDIA_LOCATION
     * must also be held; if it is missing, it is requested first with request code 1.
     */
    override fun onPermissionGranted(permissions: List<String>) {
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            startAudioTalk()
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            if (hasPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!hasPermissions(this, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                        // Request code 1 is matched in onRequestPermissionsResult, which opens the
                        // picker when this grant succeeds.
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), 1)
                    } else {
                        openMediaPicker()
                    }
                } else {
                    openMediaPicker()
                }
            } else {
                // Both storage permissions were in the list but are not both held, so the base
                // class handles it.
                super.onPermissionGranted(permissions)
            }
        } else {
            super.onPermissionGranted(permissions)
        }
    }

    /**
     * A microphone denial points the user to settings. A storage denial does the same only while
     * read and write are not both held. Anything else goes to the base class.
     */
    override fun onPermissionDenied(permissions: List<String>, permanentDenied: Boolean) {
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            showSettingPermissionDialog(getString(R.string.common_permission_microphone_denied_new))
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            if (!hasPermissions(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                showSettingPermissionDialog(
                    getString(R.string.common_permission_storage_denied_new),
                    getString(R.string.common_permission_storage)
                )
            } else {
                super.onPermissionDenied(permissions, permanentDenied)
            }
        } else {
            super.onPermissionDenied(permissions, permanentDenied)
        }
    }

    /**
     * Only request code 1 from onPermissionGranted is handled here. A denial or an empty result
     * leaves the picker closed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // grantResults is checked for being non-empty before index 0 is read, because a request
        // that is cancelled can come back with an empty array.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openMediaPicker()
        }
    }

    /**
     * Marks the storage tip as read under the key that checkStoragePermission checks, then asks
     * for read and write together. Other permissions are ignored here.
     */
    override fun onRequestPermissionTipsRead(permission: String) {
        if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
            || permission == Manifest.permission.READ_EXTERNAL_STORAGE
        ) {
            requestPermissionTipsRead(
                "permission_tips_known_external_storage",
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * nvrDeviceId, channelIndex and deviceInfo are copied from the ViewModel in initData, and
     * onClick and the launch helpers use these copies.
     */
    var nvrDeviceId: Long = 0L
    var channelIndex: Int = 0
    var deviceInfo: DeviceForList? = null
    /**
     * This one queue is passed both to the GifDecoder and to every NVRMessageAdapter that is
     * built, so decode work passes between them through it.
     */
    val gifDecodeQueue = TPLIFOBlockingDeque<GifDecodeEvent>()
    /**
     * Rebuilt in onViewCreated and cancelled in onDestroy.
     */
    var privacyCoverController: GifDecoder? = null
    var supportPrivacyCover = false
    /**
     * Holds the at most five messages the adapter shows. onItemClick indexes into this list.
     */
    var messageItems: List<NVRChannelMessageBean> = emptyList()
    /**
     * Cleared when the user taps the prompt's go-look button, so the next onPause skips
     * setMediaUploadEnabled. That same onPause then sets the flag back to true.
     */
    var isPauseCheckEnabled = true

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day. refreshUploadPrompt compares
         * against it.
         */
        private const val UPLOAD_PROMPT_MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L
    }

    var onlineRatioText: TextView? = null
    var onlineCountText: TextView? = null

    /**
     * Keeps the host activity before initVM runs, so initVM can fetch the activity-scoped
     * ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overviewActivity = activity as? NVROverviewActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the base class returns null, the rootView stored earlier is returned unchanged.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            rootView = view
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests messages with a null argument each time the view is created. onActivityResult
        // repeats this after every result.
        viewModel.loadMoreMessages(null)
        // Privacy-cover support is read once, from the current value of deviceListData. Later
        // changes to that LiveData do not update this flag.
        supportPrivacyCover = viewModel.deviceListData.value?.isSupportPrivacyCover() == true
        // Any earlier decoder is cancelled first, so a recreated view never leaves two decoders
        // reading the same queue.
        privacyCoverController?.cancelDecoding()
        privacyCoverController = GifDecoder(gifDecodeQueue, this, supportPrivacyCover).apply {
            start(getMainScope())
        }
    }

    /**
     * Stops GIF decoding and releases the adapter's downloads. It re-enables media upload only if
     * the task is still READY.
     */
    override fun onDestroy() {
        super.onDestroy()
        privacyCoverController?.cancelDecoding()
        privacyCoverController = null
        messageAdapter?.releaseDownloads()
        if (viewModel.getMediaUploadTaskStatus() == NVRMediaUploadTaskStatus.READY) {
            viewModel.setMediaUploadEnabled(true)
        }
    }

    /**
     * Scoping the ViewModel to NVROverviewActivity lets the fragment and the activity share one
     * state. Without that host, a fresh instance shares nothing.
     */
    override fun initVM(): NVROverviewViewModel {
        return overviewActivity?.let {
            ViewModelProvider(it).get(NVROverviewViewModel::class.java)
        } ?: NVROverviewViewModel()
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): NVRConsoleBinding {
        return NVRConsoleBinding.inflate(inflater, container, false)
    }

    /**
     * Copies the ids and the device record from the ViewModel, clears cached messages and storage
     * values, then refreshes the upload config.
     */
    override fun initData(savedInstanceState: Bundle?) {
        nvrDeviceId = viewModel.deviceId
        channelIndex = viewModel.channelIndex
        deviceInfo = viewModel.deviceForList
        viewModel.clearMessageCache()
        viewModel.clearStorage()
        viewModel.updateUploadConfig()
    }

    /**
     * Binds every view from rootView, applies the capability-based visibilities, attaches one
     * click listener, and draws the online and storage areas from the ViewModel's current values.
     */
    override fun initView(savedInstanceState: Bundle?) {
        onlineRatioText = rootView?.findViewById(R.id.tv_video_online_ratio)
        onlineCountText = rootView?.findViewById(R.id.tv_video_online_count)
        alarmCountText = rootView?.findViewById(R.id.tv_alarm_count)
        hintContainer = rootView?.findViewById(R.id.rl_nvr_hint_container)
        normalStorageLayout = rootView?.findViewById(R.id.rl_storage_normal_container)
        expandStorageLayout = rootView?.findViewById(R.id.rl_storage_expand_container)
        hardDiskLeftLayout = rootView?.findViewById(R.id.rl_hard_disk_left)
        hardDiskRightLayout = rootView?.findViewById(R.id.rl_hard_disk_right)
        recordModeText = rootView?.findViewById(R.id.tv_record_mode)
        recordModeHint = rootView?.findViewById(R.id.tv_record_mode_hint)
        loopPeriodText = rootView?.findViewById(R.id.tv_loop_period)
        storageInfoLayout = rootView?.findViewById(R.id.rl_storage_info_container)
        expandModeText = rootView?.findViewById(R.id.tv_storage_expand_mode)
        expandArrowIcon = rootView?.findViewById(R.id.iv_storage_expand_arrow)
        expandPanelLayout = rootView?.findViewById(R.id.cl_capacity_expand_panel)
        expandPanelArrow = rootView?.findViewById(R.id.iv_panel_arrow)
        scrollView = rootView?.findViewById(R.id.scroll_view)
        messageList = rootView?.findViewById(R.id.rv_playback_messages)
        messageList?.layoutManager = LinearLayoutManager(context)
        messageList?.visibility = View.GONE
        emptyMessageLayout = rootView?.findViewById(R.id.rl_playback_message_empty)
        emptyMessageLayout?.visibility = View.VISIBLE
        loadingLayout = rootView?.findViewById(R.id.rl_playback_message_loading)
        oneClickDiagnoseLayout = rootView?.findViewById(R.id.rl_capacity_detect)
        // The diagnosis entry needs both the diagnose capability and an online device. A null
        // deviceInfo hides it.
        oneClickDiagnoseLayout?.visibility =
            if (deviceInfo?.isSupportOneClickDiagnose == true && deviceInfo?.isOnline() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        networkSpeakerLayout = rootView?.findViewById(R.id.rl_network_speaker)
        networkSpeakerLayout?.visibility =
            if (deviceInfo?.isSupportNetworkSpeaker == true) View.VISIBLE else View.GONE
        // The timeline root is shown only for devices that support speech.
        binding?.layoutTimelineRoot?.visibility =
            if (deviceInfo?.isSupportSpeech == true) View.VISIBLE else View.GONE
        multiMediaLayout = rootView?.findViewById(R.id.rl_multi_media)
        uploadPromptLayout = rootView?.findViewById(R.id.cl_upload_prompt)
        uploadPromptText = rootView?.findViewById(R.id.tv_upload_prompt)
        uploadPromptButton = rootView?.findViewById(R.id.tv_upload_go_look)
        uploadPromptClose = rootView?.findViewById(R.id.iv_upload_prompt_close)
        uploadCountBadge = rootView?.findViewById(R.id.tv_upload_count)

        // One listener serves every clickable view, and onClick tells them apart by view id.
        TPViewUtils.setOnClickListenerTo(
            this,
            rootView?.findViewById(R.id.llayout_playback_tag),
            rootView?.findViewById(R.id.tv_playback_tag),
            rootView?.findViewById(R.id.rl_capacity_detect),
            rootView?.findViewById(R.id.rl_goto_record_files),
            rootView?.findViewById(R.id.tv_goto_record_files),
            expandModeText,
            rootView?.findViewById(R.id.rl_history_storage_expand),
            expandArrowIcon,
            rootView?.findViewById(R.id.rl_network_speaker),
            rootView?.findViewById(R.id.llayout_speak),
            expandPanelLayout,
            multiMediaLayout,
            uploadPromptButton,
            uploadPromptClose
        )
        refreshOnlineStats()
        refreshStorageInfo()
    }

    /**
     * Registers every LiveData observer against viewLifecycleOwner, so the observers stop when the
     * view is destroyed.
     */
    override fun startObserve() {
        super.startObserve()
        // refreshMultiMediaVisibility runs before refreshUploadPrompt because the prompt reads
        // multiMediaLayout's visibility. The other order would judge the prompt from a stale entry
        // state.
        viewModel.storageStatusData.observe(viewLifecycleOwner) {
            refreshStorageInfo()
            refreshMultiMediaVisibility()
            refreshUploadPrompt()
            viewModel.enableUploadIfNeeded()
        }
        viewModel.cloudServiceCountData.observe(viewLifecycleOwner) {
            alarmCountText?.text = "$it"
        }
        // A non-empty list replaces the adapter. For example, 8 messages become subList(0, 5),
        // which holds indices 0 to 4. The old adapter's downloads are released before the new
        // adapter is attached.
        viewModel.messageListData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                emptyMessageLayout?.visibility = View.GONE
                messageList?.visibility = View.VISIBLE
                // 最多展示 5 条消息
                val displayList = if (it.size > 5) it.subList(0, 5) else it
                messageItems = displayList
                messageAdapter?.releaseDownloads()
                messageAdapter = NVRMessageAdapter(overviewActivity, displayList, this, gifDecodeQueue, viewModel)
                messageList?.adapter = messageAdapter
            } else {
                emptyMessageLayout?.visibility = View.VISIBLE
                messageList?.visibility = View.GONE
            }
        }
        // Only a true value redraws the online counts. False or null is ignored.
        viewModel.updatingData.observe(viewLifecycleOwner) { isUpdating ->
            if (isUpdating == true) {
                refreshOnlineStats()
            }
        }
        // When loading ends, only the loading layout is hidden. Showing the list or the empty
        // placeholder is left to the messageListData observer.
        viewModel.loadingData.observe(viewLifecycleOwner) {
            if (it == true) {
                loadingLayout?.visibility = View.VISIBLE
                messageList?.visibility = View.GONE
                emptyMessageLayout?.visibility = View.GONE
            } else {
                loadingLayout?.visibility = View.GONE
            }
        }
        // Any value makes the storage info row visible. The flag then chooses between the
        // expand-mode name and the disabled text.
        viewModel.cloudEnabledData.observe(viewLifecycleOwner) { isEnabled ->
            storageInfoLayout?.visibility = View.VISIBLE
            if (isEnabled) {
                expandModeText?.text = describeExpandMode(viewModel.channelCount)
            } else {
                expandModeText?.text = getString(R.string.common_disable)
            }
        }
        // A non-negative index fills the loop period text and hides the arrow and panel. For
        // example, 7 formats the average-loop string with 7. A negative index shows the arrow so
        // the panel can be opened.
        viewModel.dayIndexData.observe(viewLifecycleOwner) {
            if (it >= 0) {
                loopPeriodText?.text = String.format(getString(R.string.harddisk_record_average_loop_period), it)
                expandArrowIcon?.visibility = View.GONE
                expandPanelLayout?.visibility = View.GONE
            } else {
                expandArrowIcon?.visibility = View.VISIBLE
            }
        }
        // The value is in seconds and is multiplied by 1000 for the millisecond formatter. The
        // date is formatted as yyyy-MM-dd.
        viewModel.timeData.observe(viewLifecycleOwner) {
            rootView?.findViewById<TextView>(R.id.tv_current_time)?.text =
                TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd")
                    .format(it * 1000)
        }
        // Every status is forwarded to the open talk dialog. A channelStatus of 5 closes the
        // dialog. The finish reason only picks the toast: 3 gives the queue-full text, 5 or 58
        // give the data-rate text, and all other reasons give the exception text.
        viewModel.playerStatusLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            audioDialog?.updateChannelStatus(it)
            if (it.channelStatus == 5) {
                when (it.channelFinishReason) {
                    2 -> showToast(getString(R.string.device_print_log_talksession_EXCEPTION))

                    3 -> showToast(
                        getString(R.string.device_print_log_talksession_request_queue_full)
                    )

                    5, 58 -> showToast(
                        getString(R.string.device_print_log_talksession_data_rate_over)
                    )

                    else -> showToast(getString(R.string.device_print_log_talksession_EXCEPTION))
                }
                audioDialog?.dismiss()
                audioDialog = null
            }
        }
        // This is the second half of a tap on rl_multi_media, which calls loadStorageUsage. The
        // observer acts only while the fragment is resumed and visible. A value of zero or less,
        // or storage status 3 or 7, shows a toast. A RUNNING task opens the upload screen;
        // anything else opens the upload-type dialog.
        viewModel.recordStartTimeLiveData.observe(viewLifecycleOwner) {
            if (!isResumed || !isVisible) return@observe
            if ((it ?: 0L) <= 0L || viewModel.storageStatusData.value == 3 || viewModel.storageStatusData.value == 7) {
                showToast(getString(R.string.sc_ui_multi_media_check_record_msg))
                return@observe
            }
            if (viewModel.getMediaUploadTaskStatus() == NVRMediaUploadTaskStatus.RUNNING) {
                NVRMediaUploadActivity.start(
                    this,
                    viewModel.cloudDeviceId,
                    null
                )
            } else {
                showUploadTypeDialog()
            }
        }
        // This LiveData may be null, and then no badge updates happen. Each count redraws the
        // badge text and the prompt.
        viewModel.getMediaUploadLiveData()?.observe(viewLifecycleOwner) {
            uploadCountBadge?.let { badge ->
                badge.visibility = if (
                    viewModel.getMediaUploadTaskStatus() == NVRMediaUploadTaskStatus.RUNNING && it > 0
                ) View.VISIBLE else View.GONE
            }
            uploadCountBadge?.text = getString(
                R.string.sc_ui_multi_media_task_count_tip,
                it
            )
            refreshUploadPrompt()
        }
    }

    /**
     * If the prompt is showing and the check is on, pausing calls setMediaUploadEnabled. If the
     * check was turned off by the go-look tap, this pause is skipped and the flag is set back to
     * true.
     */
    override fun onPause() {
        super.onPause()
        if (uploadPromptLayout?.visibility == View.VISIBLE && isPauseCheckEnabled) {
            viewModel.setMediaUploadEnabled()
        } else if (!isPauseCheckEnabled) {
            isPauseCheckEnabled = true
        }
    }

    /**
     * Request code 9 reloads storage stats and 3401 reloads cloud storage. Code 1803 with result 1
     * reads extra_select_media_list and opens the upload screen with those items.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9) {
            viewModel.loadStorageStats()
        }
        if (requestCode == 3401) {
            viewModel.loadCloudStorage()
        }
        if (requestCode == 1803 && resultCode == 1 && data != null) {
            val selectedUris = data.getParcelableArrayListExtra<Parcelable>("extra_select_media_list")
            NVRMediaUploadActivity.start(this, viewModel.cloudDeviceId, selectedUris)
        }
        // Runs for every result, whatever the request code, so the message list is refreshed after
        // any screen returns.
        viewModel.loadMoreMessages(null)
    }

    /**
     * Every click is tracked first, then dispatched by view id. Ids with no branch do nothing
     * beyond tracking.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            R.id.rl_capacity_detect -> {
                ServiceLocator.accessDeviceSettingService().startNVRDetect(
                    this,
                    nvrDeviceId,
                    channelIndex
                )
            }

            R.id.llayout_playback_tag, R.id.tv_playback_tag -> {
                overviewActivity?.let {
                    ServiceLocator.accessDeviceSettingService().startDeviceSettingModify(
                        it,
                        nvrDeviceId,
                        channelIndex,
                        9,
                        -1,
                        null
                    )
                }
            }

            R.id.tv_goto_record_files, R.id.rl_goto_record_files -> {
                NVRMessageListActivity.startActivity(this, viewModel.cloudDeviceId, supportPrivacyCover)
            }

            R.id.tv_storage_expand_mode, R.id.rl_history_storage_expand -> {
                // A cloud flag that was never set is passed as false.
                val isCloudEnabled = viewModel.cloudEnabledData.value ?: false
                NVRCapacityExpandActivity.start(
                    this,
                    viewModel.cloudDeviceId,
                    viewModel.channelIndex,
                    viewModel.dayOffsets,
                    viewModel.channelCount,
                    isCloudEnabled
                )
            }

            R.id.iv_storage_expand_arrow, R.id.cl_capacity_expand_panel -> {
                toggleExpandPanel()
            }

            R.id.rl_network_speaker -> {
                NVRNetworkSpeakerActivity.start(this, viewModel.cloudDeviceId, viewModel.channelIndex)
            }

            R.id.llayout_speak -> {
                checkAudioPermission()
            }

            // Only loads the storage usage. The next step happens in the recordStartTimeLiveData
            // observer.
            R.id.rl_multi_media -> {
                viewModel.loadStorageUsage()
            }

            R.id.tv_upload_go_look -> {
                // Prevents the onPause that follows opening the upload screen from calling
                // setMediaUploadEnabled.
                isPauseCheckEnabled = false
                NVRMediaUploadActivity.start(this, viewModel.cloudDeviceId, null)
            }

            // Closing the prompt hides it and calls setMediaUploadEnabled, the same call an
            // expired prompt makes.
            R.id.iv_upload_prompt_close -> {
                uploadPromptLayout?.visibility = View.GONE
                viewModel.setMediaUploadEnabled()
            }
        }
    }

    override fun onHeaderClick() {
        super.onHeaderClick()
    }

    /**
     * Positions outside messageItems are ignored, so a stale callback cannot index past the five
     * items shown.
     */
    override fun onItemClick(position: Int) {
        if (position in messageItems.indices) {
            ServiceLocator.accessMessageService().showMessageItem(
                this,
                messageItems[position],
                position
            )
        }
    }

    override fun onItemLongPress(position: Int, rootView: View?, x: Int, y: Int) {
    }

    override fun onTalkStarted() {
        viewModel.startSpeak()
    }

    override fun onTalkStopped() {
        viewModel.stopSpeak()
    }

    /**
     * Only drops the reference and clears the selection, because the dialog has already been
     * dismissed.
     */
    override fun onDialogDismissed() {
        audioDialog = null
        viewModel.clearSelection()
    }

    /**
     * Dismisses the dialog itself, then clears the same state that onDialogDismissed clears.
     */
    override fun onCancelClicked() {
        audioDialog?.dismiss()
        audioDialog = null
        viewModel.clearSelection()
    }

    /**
     * Formats active channels over list size. For example, activeCount 6 and listSize 8 are passed
     * as 6 and 8. The offline count turns red when it is above zero.
     */
    fun refreshOnlineStats() {
        onlineRatioText?.let {
            it.text = String.format(
                getString(R.string.nvr_channel_online_propotion),
                viewModel.activeCount,
                viewModel.listSize
            )
        }
        onlineCountText?.text = "${viewModel.offlineCount}"
        if (viewModel.offlineCount > 0) {
            context?.let {
                onlineCountText?.setTextColor(ContextCompat.getColor(it, R.color.color_auth_red))
            }
        }
        alarmCountText?.text = "${viewModel.cloudServiceCountData.value}"
    }

    /**
     * Status 2 uses the expanded layout. Any other status shows a status text and a hint. For
     * status 6 the hint depends on recordCount: 2 gives the abnormal reminder and 1 gives the
     * normal text. Capacity and record mode are redrawn at the end of each call.
     */
    fun refreshStorageInfo() {
        val status = viewModel.storageStatusData.value

        if (status == 2) {
            expandStorageLayout?.visibility = View.VISIBLE
            normalStorageLayout?.visibility = View.GONE
            rootView?.findViewById<TextView>(R.id.tv_capacity)?.text =
                formatCapacity(viewModel.totalSpace)
            // The total shown is errorCount + recordCount, while the abnormal count is recordCount
            // alone and turns red when it is above zero.
            rootView?.findViewById<TextView>(R.id.tv_record_count)?.text =
                "${viewModel.errorCount + viewModel.recordCount}"
            rootView?.findViewById<TextView>(R.id.tv_abnormal_count)?.text =
                "${viewModel.recordCount}"
            if (viewModel.recordCount > 0) {
                context?.let {
                    rootView?.findViewById<TextView>(R.id.tv_abnormal_count)
                        ?.setTextColor(ContextCompat.getColor(it, R.color.color_auth_red))
                }
            }
        } else {
            expandStorageLayout?.visibility = View.GONE
            normalStorageLayout?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(R.id.tv_status)?.text = when (status) {
                7 -> getString(R.string.sc_device_playback_errordisk_status_new)
                6 -> getString(R.string.sc_device_playback_record_load_exception)
                0 -> getString(R.string.sc_device_playback_record_unformatted)
                9 -> getString(R.string.sc_device_playback_nonead_status_new)
                1 -> getString(R.string.sc_device_playback_recording_status)
                3 -> getString(R.string.sc_device_playback_record_disconnect_status)
                else -> getString(R.string.sc_device_playback_record_load_exception)
            }
            rootView?.findViewById<TextView>(R.id.tv_status_hint)?.text = when (status) {
                7 -> getString(R.string.sc_device_playback_disk_reminder)
                0 -> getString(R.string.sc_device_playback_unformatted_reminder)
                6 -> if (viewModel.recordCount > 1) {
                    getString(R.string.sc_device_playback_abn_reminder)
                } else {
                    getString(R.string.common_normal_status)
                }

                9 -> getString(R.string.sc_device_playback_nonead_reminder)
                1 -> getString(R.string.sc_device_playback_cloud_abn_reminder)
                3 -> getString(R.string.sc_device_playback_disconnect_reminder)
                else -> getString(R.string.common_normal_status)
            }
        }
        // Cloud storage loads only when hard-disk extension is supported and the status is known
        // and not 0.
        if (deviceInfo?.isSupportHardDiskExtend == true && status != null && status != 0) {
            viewModel.loadCloudStorage()
        }
        // refreshRecordMode must run after refreshCapacityProgress, because it sets the visibility
        // of the same two progress views again.
        refreshCapacityProgress()
        refreshRecordMode()
    }

    /**
     * The used space is total minus free, and the percent is used × 100 / total. For example,
     * total 1000 and free 250 give 75.0. The clip level is percent × 100, which gives 7500 on
     * ClipDrawable's scale of 0 to 10000. A total of zero gives 0.0.
     */
    fun refreshCapacityProgress() {
        val available = viewModel.freeSpace
        val used = viewModel.totalSpace - available
        val progress =
            if (viewModel.totalSpace > 0) (used * 100 / viewModel.totalSpace).toDouble() else 0.0
        val normalizedProgress = progress.toFloat()
        binding?.viewPortraitLayout?.setProgress(normalizedProgress, true)
        overviewActivity?.let { currentActivity ->
            val progressDrawable = ClipDrawable(
                ContextCompat.getDrawable(currentActivity, R.drawable.bg_nvr_storage_progress),
                Gravity.START,
                ClipDrawable.HORIZONTAL
            )
            binding?.progressBackground?.setImageDrawable(progressDrawable)
            progressDrawable.level = (normalizedProgress * 100).toInt()
            binding?.progressBackground?.invalidate()
        }
        // When free space is exactly zero, the clip bar is shown instead of the portrait view.
        // refreshRecordMode can override this when it runs next.
        if (available == 0.0) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.progressBackground)
            TPViewUtils.setVisibility(View.GONE, binding?.viewPortraitLayout)
        }
        rootView?.findViewById<TextView>(R.id.tv_used_space)?.text =
            getString(R.string.common_used) + " " + formatCapacity(used)
        rootView?.findViewById<TextView>(R.id.tv_free_space)?.text =
            getString(R.string.common_free) + " " + formatCapacity(available)
    }

    /**
     * Zero or negative sizes show the abnormal-capacity text. For example, 0.0 gives that text
     * instead of a byte string.
     */
    fun formatCapacity(capacity: Double): String {
        return if (capacity <= 0) {
            getString(R.string.sdcard_abnormal_capacity)
        } else {
            TPTransformUtils.getSizeStringFromBytes(capacity)
        }
    }

    fun refreshRecordMode() {
        if (viewModel.hasLoopRecord) {
            recordModeText?.text = getString(R.string.record_switch_loop_recording)
            recordModeHint?.text = getString(R.string.common_loop_switch_desc_new)
        } else {
            recordModeText?.text = getString(R.string.scheduled_recording)
            recordModeHint?.text = getString(R.string.common_scheduled_switch_desc_new)
        }

        // The clip bar replaces the portrait view only for loop recording with a non-zero total.
        // Otherwise the portrait view is shown.
        val isLoopVisible = viewModel.hasLoopRecord && viewModel.totalSpace != 0.0
        TPViewUtils.setVisibility(if (isLoopVisible) View.VISIBLE else View.GONE, binding?.progressBackground)
        TPViewUtils.setVisibility(if (isLoopVisible) View.GONE else View.VISIBLE, binding?.viewPortraitLayout)

        TPViewUtils.setVisibility(
            if (deviceInfo?.isSupportHardDiskExtend == true) View.VISIBLE else View.GONE,
            hardDiskLeftLayout,
            hardDiskRightLayout
        )
    }

    fun refreshMultiMediaVisibility() {
        multiMediaLayout?.visibility = if (viewModel.isMultiMediaUploadSupported) View.VISIBLE else View.GONE
    }

    /**
     * Channel counts 1 to 4 map to the low, medium, high and extreme names. For example, 3 gives
     * the high name. Any other count gives an empty label.
     */
    fun describeExpandMode(channelCount: Int): String {
        return when (channelCount) {
            1 -> getString(R.string.nvr_capacity_expand_mode_low)
            2 -> getString(R.string.nvr_capacity_expand_mode_medium)
            3 -> getString(R.string.nvr_capacity_expand_mode_high)
            4 -> getString(R.string.nvr_capacity_expand_mode_extreme)
            else -> ""
        }
    }

    /**
     * If either the icon or the scroll view is null, the method returns early and the panel stays
     * hidden. The arrow's top margin is the icon's bottom minus the scroll view's top, both in
     * screen coordinates. For example, 900 − 200 = 700 px.
     */
    fun toggleExpandPanel() {
        if (expandPanelLayout?.visibility != View.VISIBLE) {
            val arrowIcon = expandArrowIcon ?: return
            val scrollView = scrollView ?: return
            expandPanelLayout?.visibility = View.VISIBLE
            // 面板箭头对齐到展开图标底部（相对滚动容器顶部）
            val itemRect = Rect()
            arrowIcon.getGlobalVisibleRect(itemRect)
            val arrowBottom = itemRect.bottom
            scrollView.getGlobalVisibleRect(itemRect)
            val scrollTop = itemRect.top
            expandPanelArrow?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = arrowBottom - scrollTop
                it.layoutParams = params
            }
        } else {
            expandPanelLayout?.visibility = View.GONE
        }
    }

    /**
     * Posting through runOnUiThread keeps the adapter update on the main thread, whichever thread
     * delivers the callback. Nothing happens if the host is not NVROverviewActivity.
     */
    override fun onGifDecoded(gifDecodeBean: GifDecodeBean) {
        overviewActivity?.runOnUiThread {
            messageAdapter?.notifyItemChanged(gifDecodeBean.currentPosition)
        }
    }

    /**
     * Reuses a dialog that already exists, shows it using this fragment's tag, initializes the
     * player when a context exists, and then starts the microphone.
     */
    fun startAudioTalk() {
        if (audioDialog == null) {
            audioDialog = NVRAudioDialog()
        }
        audioDialog?.setListener(this)
        activity?.supportFragmentManager?.let {
            audioDialog?.show(it, tag)
        }
        context?.let {
            viewModel.initPlayer(it)
        }
        viewModel.startMicrophone()
    }

    /**
     * Does nothing without an activity. Each of the three choices dismisses the dialog before it
     * acts: outside upload goes through the storage check, aitts opens the text-to-voice editor,
     * and cancel only closes.
     */
    fun showUploadTypeDialog() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val chooseUploadTypeDialog = CustomLayoutDialog.init()
        chooseUploadTypeDialog.setLayoutId(R.layout.layout_dialog_select_upload_type)
            .setConvertViewHolder { holder, _ ->
                holder.setOnClickListener(R.id.tv_outside_upload) {
                    chooseUploadTypeDialog.dismiss()
                    checkStoragePermission()
                }
                holder.setOnClickListener(R.id.tv_aitts) {
                    chooseUploadTypeDialog.dismiss()
                    openTextToVoiceEditor()
                }
                holder.setOnClickListener(R.id.tv_cancel) {
                    chooseUploadTypeDialog.dismiss()
                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(fragmentManager)
    }

    /**
     * On Android Q and later, ACCESS_MEDIA_LOCATION counts toward the check but is not requested
     * here. It is asked for later in onPermissionGranted. The first time, a rationale dialog is
     * shown; after that, read and write are requested directly.
     */
    fun checkStoragePermission() {
        val permissions = mutableListOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        if (!hasPermissions(this, *permissions.toTypedArray())) {
            if (!isRequestPermissionTipsKnown(activity, "permission_tips_known_external_storage")) {
                showRequestPermissionTipsDialog(
                    getString(R.string.common_permission_storage_rationale_new),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else {
                requestPermission(
                    this,
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        } else {
            openMediaPicker()
        }
    }

    /**
     * A device without a capability record uses a default MultiMediaUploadCapability. The total
     * size limit comes from recordStartTimeLiveData, or 0, and at most 30 items can be picked.
     * onActivityResult handles request code 1803 by reading extra_select_media_list.
     */
    fun openMediaPicker() {
        val capability = deviceInfo?.multiMediaUploadCapability ?: MultiMediaUploadCapability()
        MediaPickerActivity.startFromFragment(
            this,
            MediaPickerActivity.MediaPickerOptions.createOptions()
                .setTotalSizeLimit(viewModel.recordStartTimeLiveData.value ?: 0,
                    getString(R.string.sc_ui_media_select_limit_tip))
                .setImageOptions(true, capability.maxImageFileSize)
                .setVideoOptions(true, capability.maxVideoFileSize)
                .setConfirmPrefix(getString(R.string.common_import))
                .setMaxCount(30)
                .setCenterTitle(getString(R.string.select_media_edit_title))
                .setLeftTitle(getString(R.string.common_cancel))
                .setShowVideoDuration(true)
                .setFilterList(capability.supportMultiMediaTypes)
                .setShowCount(true)
                .setShowLimitHint(false)
        )
    }

    /**
     * Opens the device setting screen with a bundle. Text is capped at 140 characters, the space
     * left comes from recordStartTimeLiveData or 0, and the file-name limit falls back to 0.
     * Nothing opens without the overview activity.
     */
    fun openTextToVoiceEditor() {
        val bundle = Bundle()
        bundle.putInt("extra_text_to_voice_save_area", 2)
        bundle.putInt("extra_text_to_voice_max_text_num", 140)
        bundle.putLong("extra_text_to_voice_multimedia_space_left", viewModel.recordStartTimeLiveData.value ?: 0)
        bundle.putInt(
            "extra_text_to_voice_max_file_name_length",
            deviceInfo?.multiMediaUploadCapability?.maxFileNameLength ?: 0
        )
        overviewActivity?.let {
            ServiceLocator.accessDeviceSettingService().startDeviceSettingModify(
                it,
                nvrDeviceId,
                channelIndex,
                43,
                -1,
                bundle
            )
        }
    }

    // 上传结果提示仅在任务完成后 24 小时内显示
    fun refreshUploadPrompt() {
        // The prompt is hidden while the multimedia entry is hidden or an upload is still running.
        if (multiMediaLayout?.visibility == View.GONE
            || viewModel.getMediaUploadTaskStatus() == NVRMediaUploadTaskStatus.RUNNING
        ) {
            uploadPromptLayout?.visibility = View.GONE
            return
        }

        val deviceId = viewModel.cloudDeviceId
        // With no upload state stored for this device, there is nothing to report.
        if (!NVRMediaUploadManager.hasUploadState(deviceId)) {
            uploadPromptLayout?.visibility = View.GONE
            return
        }

        // For example, a task completed 3 hours ago gives 10,800,000 ms, which is below
        // 86,400,000, so the prompt shows the success and fail counts. Anything older hides the
        // prompt and calls setMediaUploadEnabled.
        val elapsed = System.currentTimeMillis() - NVRMediaUploadManager.getCompleteTime(deviceId)
        if (elapsed < UPLOAD_PROMPT_MAX_AGE_MILLIS) {
            uploadPromptLayout?.visibility = View.VISIBLE
            uploadPromptText?.text = getString(
                R.string.sc_ui_multi_media_send_result_msg,
                NVRMediaUploadManager.getSuccessCount(deviceId),
                NVRMediaUploadManager.getFailCount(deviceId)
            )
            context?.let {
                uploadPromptButton?.background = TPViewUtils.getRectangularShape(
                    resources.getDimensionPixelOffset(R.dimen.dp_24),
                    ContextCompat.getColor(it, R.color.color_white)
                )
            }
        } else {
            uploadPromptLayout?.visibility = View.GONE
            viewModel.setMediaUploadEnabled()
        }
    }
}
