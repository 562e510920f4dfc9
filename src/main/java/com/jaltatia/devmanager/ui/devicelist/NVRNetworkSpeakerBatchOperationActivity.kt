/*
 * Lets the user choose online network speakers of one device and act on them together. The mode
 * passed in decides the actions: in volume mode, adjust volume or play an audition; in any other
 * mode, start talking. `start` puts the device id, list type and mode into the intent, and
 * `initData2` reads them back into the view model and loads the speakers. `initView5` then builds
 * the title bar, list and layout for that mode. The selection lives both in `selectedChnIds` and
 * in the adapter, and every change goes through `refreshSelectionUi` so the title, select-all
 * control and action buttons match it.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import databinding.SpeakerBatchBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.utils.AppRecoveryUtils
import resources.R
import app.devicelist2.NetworkSpeakerAdapter
import app.devicelist2.NetworkSpeakerViewModel
import app.track.TrackProxy

class NVRNetworkSpeakerBatchOperationActivity :
    BaseVMActivity<NetworkSpeakerViewModel, SpeakerBatchBinding>(false),
    NetworkSpeakerAdapter.SpeakerClickListener, SpeakerVolumeAdjustDialog.VolumeConfirmListener {

    // 批量操作模式
    private var operationMode: Int = 0

    // 适配器
    private var speakerAdapter: NetworkSpeakerAdapter? = null

    // 已选择的音箱chnId集合
    private var selectedChnIds = mutableListOf<String>()

    // 音量调节弹窗
    private var volumeDialog: SpeakerVolumeAdjustDialog? = null
    companion object {
        // 音量调节模式
        private const val OPERATION_MODE_VOLUME_ADJUST = 2

        /**
         * 启动批量操作Activity
         *
         * @param activity 启动源Activity
         * @param deviceId 设备ID
         * @param listType 列表类型
         * @param operationMode 操作模式
         */
        fun start(
            activity: Activity,
            deviceId: String,
            listType: Int,
            operationMode: Int,
        ) {
            // These extra keys must match the ones read in `initData2`.
            val intent = Intent(activity, NVRNetworkSpeakerBatchOperationActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("EXTRA_OPERATION_MODE", operationMode)
            val (enterAnim, exitAnim) = when (operationMode) {
                OPERATION_MODE_VOLUME_ADJUST ->
                    R.anim.volume_adjust_enter to R.anim.volume_adjust_exit
                else ->
                    R.anim.batch_operation_enter to R.anim.batch_operation_exit
            }
            // Launched for a result with request code 1, and the transition is overridden right
            // after the start.
            activity.startActivityForResult(intent, 1)
            activity.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    override fun createViewModel(): NetworkSpeakerViewModel {
        return ViewModelProvider(this).get(NetworkSpeakerViewModel::class.java)
    }

    override fun createBinding(): SpeakerBatchBinding {
        return SpeakerBatchBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing mode gives 0, which shows the talk layout.
        operationMode = intent.getIntExtra("EXTRA_OPERATION_MODE", 0)
        // A missing device id becomes an empty string, and the list type is passed on as the
        // channel id.
        viewModel.setDevice(
            deviceId = intent.getStringExtra("extra_device_id") ?: "",
            channelId = intent.getIntExtra("extra_list_type", 0)
        )
        viewModel.loadSpeakerData()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupSpeakerList()
        updateViewVisibility()

        // This activity's `onClick` handles all four buttons.
        TPViewUtils.setOnClickListenerTo(
            this,
            findViewById<View>(R.id.selectAllTv),
            findViewById<View>(R.id.startTalkTv),
            findViewById<View>(R.id.adjustVolumeTv),
            findViewById<View>(R.id.testAuditionTv)
        )

        // The action buttons stay disabled until `refreshSelectionUi` sees a non-empty selection.
        TPViewUtils.setEnabled(
            false,
            findViewById<View>(R.id.testAuditionTv),
            findViewById<View>(R.id.adjustVolumeTv),
            findViewById<View>(R.id.startTalkTv)
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.getSpeakerVolumeLive().observe(this) { volumes ->
            speakerAdapter?.setVolumes(volumes)
        }

        // The duration is in seconds and `delay` takes milliseconds, so 5 waits 5000 ms before the
        // loading view is dismissed. Zero or a negative value schedules nothing.
        viewModel.auditionDuration.observe(this) { duration ->
            if (duration > 0) {
                scope.launch {
                    // 试听时长（秒）结束后执行
                    delay(duration * 1000L)
                    dismissLoading()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The selection is cleared after the base back handling has run.
        super.onBackPressed()
        // 返回时清除所有选中状态
        clearSelection()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when {
            v.id == R.id.adjustVolumeTv -> {
                // The dialog is reused while it exists; its listener is set only once, when it is
                // created.
                if (volumeDialog == null) {

                    volumeDialog = SpeakerVolumeAdjustDialog()
                    volumeDialog?.setConfirmListener(this)
                }
                volumeDialog?.show(supportFragmentManager)

                // The dialog is prefilled with the first selected speaker's volume; with [a, b]
                // selected, it shows a's volume.
                val selectedId = selectedChnIds
                if (selectedId.isNotEmpty()) {
                    val volume = viewModel.getSpeakerVolume(selectedId[0])
                    volumeDialog?.setVolume(volume)
                }
            }

            v.id == R.id.selectAllTv -> {
                // 检查是否全部选中，进行状态切换
                val isAllSelected = selectedChnIds.size == speakerAdapter?.getOnlineCount()
                setAllSelected(!isAllSelected)
            }

            v.id == R.id.startTalkTv -> {
                // A copy of the ids is passed, so later changes here do not reach the talk screen.
                NVRNetworkSpeakerAudioActivity.start(
                    this@NVRNetworkSpeakerBatchOperationActivity,
                    viewModel.deviceId,
                    viewModel.channelId,
                    ArrayList(selectedChnIds)
                )
            }

            v.id == R.id.testAuditionTv -> {
                viewModel.startAudition(selectedChnIds, showSuccess = true)
            }
        }
    }

    override fun onConfirm(vol: Int) {
        // The same volume is applied to every selected speaker, and the dialog is dropped so the
        // next adjustment starts fresh.
        viewModel.adjustVolume(selectedChnIds, vol,true)
        volumeDialog?.dismiss()
        volumeDialog = null
    }
    /**
     * 初始化标题栏
     */
    private fun setupTitleBar() {
        val titleBar = binding.titleBar

        when (operationMode) {
            // In volume mode, the left text of the title bar works as select-all; it is clickable
            // only if the speaker list loaded so far has an online speaker.
            OPERATION_MODE_VOLUME_ADJUST -> {
                titleBar.updateLeftImage(0, null)
                titleBar.updateLeftText(getString(R.string.common_select_all)) {
                    // 检查是否全部选中，进行状态切换
                    val isAllSelected = selectedChnIds.size == speakerAdapter?.getOnlineCount()
                    setAllSelected(!isAllSelected)
                }
                titleBar.setLeftTextClickable(viewModel.getSpeakerInfoLive().value?.any { it.isOnline() } ?: false)
                titleBar.updateCenterText(getString(R.string.single_channel_fisheye_fisheye_mount_select))
                titleBar.updateRightText(getString(R.string.common_cancel)) {
                    onBackPressed()
                }
            }

            else -> {
                // In the other mode, the left side is a back arrow, and the title starts at a
                // count of 0.
                titleBar.updateLeftText(null)
                titleBar.updateLeftImage {
                    onBackPressed()
                }
                titleBar.updateCenterText(String.format(getString(R.string.message_device_select_count), 0))
            }
        }
    }


    /**
     * 设置音箱列表
     */
    private fun setupSpeakerList() {
        // Uses the value held at this moment; when it is empty, no adapter is made, so later
        // `speakerAdapter?.` calls do nothing.
        val speakerList = viewModel.getSpeakerInfoLive().value
        if (speakerList.isNullOrEmpty()) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.dslRefreshLayout, binding.collectionErrorStub)
            binding.selectAllTv.isEnabled = false
            return
        }

        speakerAdapter = NetworkSpeakerAdapter(this)
        binding.speakerRv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = speakerAdapter
        }
        speakerAdapter?.apply {
            setSelectionMode(true)
            setSpeakers(speakerList)
            setVolumes(viewModel.getSpeakerVolumeLive().value ?: ArrayList())
        }
        // Select-all is enabled only when at least one speaker is online.
        binding.selectAllTv.isEnabled = speakerAdapter?.getOnlineCount() != 0
    }

    /**
     * 清空选择并重置状态
     */
    private fun clearSelection() {
        speakerAdapter?.setAllSelected(false)
        selectedChnIds.clear()
        refreshSelectionUi()
    }

    /**
     * 根据操作模式更新UI元素可见性
     */
    private fun updateViewVisibility() {
        when (operationMode) {
            OPERATION_MODE_VOLUME_ADJUST -> {
                binding.toolbar.visibility = View.GONE
                binding.volumeOperationLayout.visibility = View.VISIBLE
            }

            else -> {
                binding.toolbar.visibility = View.VISIBLE
                binding.volumeOperationLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 设置所有项目的选中状态
     */

    private fun setAllSelected(select: Boolean) {
        // Rebuilt from the view model's list rather than the adapter; with three speakers of which
        // two are online, two ids are added. That equals `getOnlineCount()`, so the label flips to
        // unselect all.
        selectedChnIds.clear()
        if (select) {
            viewModel.getSpeakerInfoLive().value?.let { speakers ->
                for (speaker in speakers) {
                    if(speaker.isOnline()){
                        selectedChnIds.add(speaker.getChnId())
                    }
                }
            }
        }
        speakerAdapter?.setAllSelected(select)
        refreshSelectionUi()
    }
    /**
     * 刷新选择UI状态
     */
    private fun refreshSelectionUi() {
        when (operationMode) {
            OPERATION_MODE_VOLUME_ADJUST -> {
                // 更新全选按钮文本
                binding.titleBar.updateLeftText(
                    when {
                        // All online speakers are selected here, so the label offers to unselect
                        // them.
                        selectedChnIds.size == speakerAdapter?.getOnlineCount() ->
                            getString(R.string.common_unselect_all)

                        else -> getString(R.string.common_select_all)
                    }
                )

                // 更新操作按钮状态
                val enabled = selectedChnIds.isNotEmpty()
                TPViewUtils.setEnabled(
                    enabled,
                    findViewById<View>(R.id.testAuditionTv),
                    findViewById<View>(R.id.adjustVolumeTv)
                )
                // The action area is dimmed to half opacity while nothing is selected.
                binding.volumeOperationLayout.alpha = if (enabled) 1.0F else 0.5F
            }

            else -> {
                // 更新标题
                binding.titleBar.updateCenterText(
                    String.format(
                        getString(R.string.message_device_select_count),
                        selectedChnIds.size
                    )
                )

                // 更新全选状态

                binding.selectAllTv.isChecked = selectedChnIds.size == speakerAdapter?.getOnlineCount()

                // 更新操作按钮状态
                binding.startTalkTv.isEnabled = selectedChnIds.isNotEmpty()
                binding.startTalkTv.alpha = if (selectedChnIds.isEmpty()) 0.5F else 1.0F
            }
        }
    }

    override fun onSpeakerClick(position: Int) {
        val device = speakerAdapter?.getSpeaker(position)
        // Missing or offline speakers are ignored, which keeps the selection limited to online
        // ones.
        if (device == null || !device.isOnline()) {
            return
        }

        // 切换选中状态
        val deviceId = device.getChnId()
        // Ids are toggled, so one click adds an id and a second click removes it, without
        // duplicates.
        if (selectedChnIds.contains(deviceId)) {
            selectedChnIds.remove(deviceId)
        } else {
            selectedChnIds.add(deviceId)
        }
        // The adapter is toggled by position so its state mirrors the id list.
        speakerAdapter?.toggleSelection(position)
        refreshSelectionUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery redirects, `super.onCreate` is skipped and the rest of the setup never runs.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The flag saved in `onCreate` is passed on; when the call returns true, `super.onDestroy`
        // is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
    }

    /**
     * Set in `onCreate` and read in `onDestroy`.
     */
    private var isRedirected: Boolean = false
}
