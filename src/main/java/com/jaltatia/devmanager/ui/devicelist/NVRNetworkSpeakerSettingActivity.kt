/*
 * Shows one speaker's model, MAC and IP, plus name and offline-alarm rows when the speaker is
 * online, with pull-to-refresh. initData2 reads the extras, sets up the shared view model and
 * looks up the speaker by id. Observers then update the alarm switch text and the refresh spinner,
 * and on any speaker-list change they look the speaker up again and redraw through initView5.
 * Tapping the name row opens the rename screen, and any returned result triggers a fresh lookup
 * and redraw. Tapping the alarm row hands off to the device-setting service, and leaving with back
 * always sets result code 1.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.view.SettingItemView
import databinding.ActivitySpeakerSettingBinding
import devicelist.ServiceLocator
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as ResourceIds
import app.devicelist2.NetworkSpeakerViewModel

class NVRNetworkSpeakerSettingActivity : BaseVMActivity<NetworkSpeakerViewModel, ActivitySpeakerSettingBinding>(), SettingItemView.OnItemViewClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var speakerId = ""
    /**
     * Null when no speaker matches speakerId; the rows then show blanks and the name and alarm
     * rows are hidden.
     */
    private var speakerInfo: NetworkSpeakerInfoBean? = null
    private var createIntercepted = false

    companion object {
        /**
         * Starts the screen for a result with request code 3801; the extra keys must match
         * initData2.
         */
        fun start(activity: Activity, deviceId: String, listType: Int, speakerId: String) {
            val intent = Intent(activity, NVRNetworkSpeakerSettingActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_list_type", listType)
                putExtra("EXTRA_SPEAKER_ID", speakerId)
            }
            activity.startActivityForResult(intent, 3801)
        }

        /**
         * Ignores the list payload itself, looks the speaker up again by id, and rebuilds every
         * row through initView5.
         */
        private fun onSpeakerListChanged(activity: NVRNetworkSpeakerSettingActivity, speakers: List<*>) {
            activity.speakerInfo = activity.viewModel.findSpeakerInfo(activity.speakerId)
            activity.initView5(null)
        }

        private fun handleBackClick(activity: NVRNetworkSpeakerSettingActivity, view: View) {
            activity.onBackPressed()
        }

        /**
         * True shows the on text on the alarm row, and false shows the off text.
         */
        private fun updateSwitchText(activity: NVRNetworkSpeakerSettingActivity, enabled: Boolean) {
            activity.binding.offlineAlarmItem.updateRightTv(activity.getString(if (enabled) ResourceIds.switchOn else ResourceIds.switchOff))
        }

        private fun updateRefreshing(activity: NVRNetworkSpeakerSettingActivity, loading: Boolean) {
            activity.binding.refreshLayout.setRefreshing(loading)
        }
    }

    override fun createBinding(): ActivitySpeakerSettingBinding = ActivitySpeakerSettingBinding.inflate(layoutInflater)

    override fun createViewModel(): NetworkSpeakerViewModel = ViewModelProvider(this).get(NetworkSpeakerViewModel::class.java)

    override fun initData2(bundle: Bundle?) {
        speakerId = intent.getStringExtra("EXTRA_SPEAKER_ID") ?: ""
        viewModel.setDevice(intent.getStringExtra("extra_device_id") ?: "", intent.getIntExtra("extra_list_type", 0))
        speakerInfo = viewModel.findSpeakerInfo(speakerId)
        // Calls setSpeakerEnabled only when a speaker was found, passing its channel id.
        speakerInfo?.let { viewModel.setSpeakerEnabled(it.getChnId()) }
    }

    override fun initView5(bundle: Bundle?) {
        initTitleBar()
        // Decodes the model bytes as UTF-8; with no speaker or no model, the row shows an empty
        // string.
        binding.modelItem.updateRightTv(speakerInfo?.deviceMode?.decodeToUTF8() ?: "").setNextIvVisibility(false)
        binding.macItem.updateRightTv(speakerInfo?.mac).setNextIvVisibility(false)
        binding.ipItem.updateRightTv(speakerInfo?.ip).setNextIvVisibility(false)
        // Name and alarm rows are visible only for an online speaker and hidden otherwise.
        if (speakerInfo?.isOnline() == true) {
            binding.nameItem.setSingleLineWithRightTextStyle(speakerInfo?.getDecodeName()).setOnItemViewClickListener(this).setVisibility(View.VISIBLE)
            binding.offlineAlarmItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE)
        } else {
            binding.nameItem.setVisibility(View.GONE)
            binding.offlineAlarmItem.setVisibility(View.GONE)
        }
        // Reapplied on every redraw with the same color and listener.
        binding.refreshLayout.apply {
            setColorSchemeResources(ColorRes.refreshIndicator)
            setOnRefreshListener(this@NVRNetworkSpeakerSettingActivity)
            isEnabled = true
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getOperationResultData().observe(this) { enabled -> updateSwitchText(this, enabled) }
        viewModel.getLoadingLive().observe(this) { loading -> updateRefreshing(this, loading) }
        viewModel.getSpeakerInfoLive().observe(this) { speakers -> onSpeakerListChanged(this, speakers) }
    }

    /**
     * Runs for any request and result, including return from the rename screen, so a new name
     * shows after renaming.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        speakerInfo = viewModel.findSpeakerInfo(speakerId)
        speakerInfo?.let { viewModel.setSpeakerEnabled(it.getChnId()) }
        initView5(null)
    }

    override fun onBackPressed() {
        // Sets result 1 whether or not anything changed.
        setResult(1)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over creation; then the normal setup is skipped.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    private fun initTitleBar() {
        binding.titleBar.apply {
            // The back image goes through onBackPressed, so result 1 is set here too.
            updateLeftImage { view -> handleBackClick(this@NVRNetworkSpeakerSettingActivity, view) }
            updateCenterText(getString(ResourceIds.speakerSettingTitle))
            updateRightImage(0, null)
        }
    }

    /**
     * Compares the clicked row's id with the layout ids; clicks on other rows do nothing.
     */
    override fun onItemViewClicked(itemView: SettingItemView) {
        if (itemView.id == IdRes.nameItem) {
            NVRNetworkSpeakerSetNameActivity.start(this, viewModel.deviceId, viewModel.channelId, speakerId, speakerInfo?.getDecodeName() ?: "")
        } else if (itemView.id == IdRes.offlineAlarmItem) {
            // The alarm screen opens only when speakerInfo is known; the speaker's channel id is
            // parsed with toIntSafe.
            val bundle = Bundle().apply { putInt("setting_device_offline_alarm_device_type", 1) }
            speakerInfo?.let { speaker ->
                ServiceLocator.accessDeviceSettingService().startDeviceSettingModify(this, viewModel.deviceNumericId, viewModel.channelId, 47, speaker.getChnId().toIntSafe(), bundle)
            }
        }
    }

    /**
     * No switch rows are handled on this screen.
     */
    override fun onItemSwitchClicked(itemView: SettingItemView) {
    }

    /**
     * Reloads the speaker list and, for an online speaker, also calls setSpeakerEnabled with its
     * channel id and false.
     */
    override fun onRefresh() {
        viewModel.loadSpeakerList()
        if (speakerInfo?.isOnline() == true) {
            speakerInfo?.let { viewModel.setSpeakerEnabled(it.getChnId(), false) }
        }
    }
}
