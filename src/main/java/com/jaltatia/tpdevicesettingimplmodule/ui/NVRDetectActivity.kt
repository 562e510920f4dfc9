/*
 * Builds the recorder check screen as a vertical stack of sections, one per checked item, each
 * bound to LiveData of NVRDetectViewModel. initView reads the device id and list type from the
 * intent and gives them to the view model. It then starts the repository's detection with the view
 * model's callback, builds the sections and starts a run. Row buttons open the password, help and
 * label screens, and onActivityResult asks the view model to recheck an item when they return.
 * onDestroy cancels the detection with the same callback that started it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.ItemWithBottomDescAdapter
import app.audio.ItemWithBtnAdapter
import app.audio.ItemWithDescAdapter
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithDesc
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectItem
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectResult
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.SetPwdType
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.melsaro.ipc.R
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.NVRDetectViewModel
import viewbinding.ActivityNvrDetectBinding

/**
 * The recorder (NVR) check screen, opened for one recorder from its console. Opening it starts a
 * check run (NVRDetectViewModel); each item shows its state and, once the recorder has reported
 * it, its findings with their actions: a camera's help, its password asked again or a new one set,
 * a channel's camera added again, its labels set, or a fix the recorder applies (address
 * conflict, disks, record, coding, firmware).
 */
class NVRDetectActivity : CommonBaseActivity<ActivityNvrDetectBinding>() {

    companion object {
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        /**
         * Request codes that onActivityResult matches to choose which item the view model
         * rechecks; the three values must stay distinct.
         */
        private const val REQUEST_VALIDATE_PWD = 2901
        private const val REQUEST_SET_PWD = 2902
        private const val REQUEST_OSD = 411

        /**
         * Puts the device id and list type under the keys that initView reads back, where the
         * defaults are -1 and 0 if either is missing.
         */
        fun start(fragment: Fragment, deviceId: Long, listType: Int) {
            val intent = Intent(fragment.requireContext(), NVRDetectActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_ID, deviceId)
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            fragment.startActivity(intent)
        }
    }

    /**
     * Assigned in initView; onDestroy guards with isInitialized so it does nothing if that
     * assignment never happened.
     */
    private lateinit var viewModel: NVRDetectViewModel
    private var deviceId = -1L
    /**
     * Handed to the view model as streamIndex and passed on to every screen this one launches.
     */
    private var listType = 0

    /** One item's rows on the screen: its header, its findings and the fix button of its own. */
    private inner class Section(titleRes: Int) {
        /**
         * Inflated without attaching, then added in init, so the order in which sections are
         * created is their order on screen.
         */
        val root: View = layoutInflater.inflate(R.layout.nvr_detect_section, binding.nvrDetectItemsLayout, false)
        val status: TextView = root.findViewById(R.id.nvr_detect_section_status_tv)
        val list: RecyclerView = root.findViewById(R.id.nvr_detect_section_rv)
        val button: Button = root.findViewById(R.id.nvr_detect_section_btn)
        /**
         * Shared by show and fix, whose observers can fire in either order: show hides the button
         * when there are no findings, and the fix observer shows it only while hasFindings is set.
         */
        private var hasFindings = false
        private var hasFix = false

        init {
            root.findViewById<TextView>(R.id.nvr_detect_section_title_tv).setText(titleRes)
            list.layoutManager = LinearLayoutManager(this@NVRDetectActivity)
            binding.nvrDetectItemsLayout.addView(root)
        }

        /** Findings show while the item is abnormal or can be improved. */
        fun show(value: NVRDetectionStatus) {
            status.text = value.defaultText
            // Example: ABNORMAL or OPTIMIZABLE shows the list, and the button too once a fix is
            // set; any other status hides both.
            val findings = value == NVRDetectionStatus.ABNORMAL || value == NVRDetectionStatus.OPTIMIZABLE
            hasFindings = findings
            list.visibility = if (findings) View.VISIBLE else View.GONE
            if (!findings) {
                button.visibility = View.GONE
            } else if (hasFix) {
                button.visibility = View.VISIBLE
            }
        }

        /** The fix button shows while the fix waits or failed, and says how it went otherwise. */
        fun fix(textRes: Int, optimize: LiveData<OptimizeStatus>, action: () -> Unit) {
            button.setText(textRes)
            // The action runs on every click, so each click that gets through starts the fix
            // again.
            button.setOnClickListener { action() }
            hasFix = true
            // Example: WAIT_OPTIMIZE gives an enabled button with textRes, OPTIMIZING a disabled
            // one saying it is in progress, SUCCESS a disabled one saying it succeeded, and FAIL
            // an enabled one offering a retry.
            optimize.observe(this@NVRDetectActivity) {
                button.visibility = if (hasFindings) View.VISIBLE else View.GONE
                button.isEnabled = it == OptimizeStatus.WAIT_OPTIMIZE || it == OptimizeStatus.FAIL
                button.text = getString(
                    when (it) {
                        OptimizeStatus.OPTIMIZING -> StringRes.nvr_detect_btn_doing
                        OptimizeStatus.SUCCESS -> StringRes.nvr_detect_btn_success
                        OptimizeStatus.FAIL -> StringRes.nvr_detect_btn_retry
                        else -> textRes
                    }
                )
            }
        }
    }

    override fun createBinding(): ActivityNvrDetectBinding = ActivityNvrDetectBinding.inflate(layoutInflater)

    override fun initView() {
        setContentView(binding.root)
        // The back image closes the screen.
        binding.titleBar.updateCenterText(getString(StringRes.nvr_detect_title)).updateLeftImage { finish() }
        deviceId = intent.getLongExtra(EXTRA_DEVICE_ID, -1)
        listType = intent.getIntExtra(EXTRA_LIST_TYPE, 0)
        // Scoped to this activity, so the view model and its LiveData outlive a configuration
        // change of the screen.
        viewModel = ViewModelProvider(this)[NVRDetectViewModel::class.java]
        // The id and list type go to the view model before its device is read on the following
        // lines.
        viewModel.selectedDeviceId = deviceId
        viewModel.streamIndex = listType
        viewModel.setNvrName(viewModel.deviceForSetting.getAlias())
        // The callback passed here is the same one that onDestroy passes to cancelNvrDetect.
        viewModel.deviceRepository.startNvrDetect(viewModel.deviceForSetting.getCloudDeviceID(), -1, listType, viewModel.detectCallback)

        // While the run goes on the header shows its progress, then the run's outcome.
        viewModel.progressLiveData.observe(this) { showResult() }
        // Both observers call showResult, which reads both values, so a change to either one
        // redraws the header.
        viewModel.resultLiveData.observe(this) { showResult() }
        // The again button calls runDetect, the same reset-then-start sequence as the first run.
        binding.nvrDetectAgainBtn.setOnClickListener { runDetect() }
        initSections()
        runDetect()
    }

    /** A new run's start time is stored by the reset; the run is then followed from it. */
    private fun runDetect() {
        viewModel.resetDetect()
        viewModel.startDetect()
    }

    private fun showResult() {
        val result = viewModel.resultLiveData.value
        // Example: with the result null or DETECTING and progress 40, the header shows the
        // progress text filled with 40; a null progress counts as 0. Any other result shows its
        // own text.
        binding.nvrDetectResultTv.text = if (result == null || result == NVRDetectResult.DETECTING) {
            getString(StringRes.nvr_detect_progress, viewModel.progressLiveData.value ?: 0)
        } else {
            result.text
        }
    }

    /**
     * The item's status comes from detectStatusList at the enum's ordinal, so that list's
     * positions must follow NVRDetectItem's order. The section is returned so that callers can
     * chain fix.
     */
    private fun descSection(titleRes: Int, item: NVRDetectItem, rows: LiveData<ArrayList<ItemWithDesc>>): Section {
        val section = Section(titleRes)
        val adapter = ItemWithDescAdapter(emptyList())
        section.list.adapter = adapter
        rows.observe(this) { adapter.updateItems(it) }
        viewModel.detectStatusList[item.ordinal].observe(this) { section.show(it) }
        return section
    }

    /**
     * Shared by the connection and security sections, so rows in both open the same screens; the
     * OSD adapter gets its own listener.
     */
    private fun buttonListener(adapter: ItemWithBtnAdapter) {
        adapter.onReAddListener = object : ItemWithBtnAdapter.OnReAddListener {
            override fun onReAdd(chnId: Int) {
                // Re-adding needs no further screen; the view model handles it directly.
                viewModel.reAddIpc(chnId)
            }
        }
        adapter.onRevalidateListener = object : ItemWithBtnAdapter.OnRevalidateListener {
            override fun onRevalidate(chnId: Int, name: String) {
                // The channel is stored first so the view model still holds it when the validate
                // result returns and retryChnConnSelected runs.
                viewModel.setSelectedChnId(chnId)
                NVRDetectValidatePwdActivity.launch(
                    this@NVRDetectActivity, viewModel.deviceForSetting.getCloudDeviceID(), listType, chnId, name
                )
            }
        }
        adapter.onViewHelpListener = object : ItemWithBtnAdapter.OnViewHelpListener {
            override fun onViewHelp() {
                // Tag 0: the help's every section, as the row doesn't tell which cause it is.
                NVRDetectHelpActivity.launch(this@NVRDetectActivity, deviceId, listType, 0)
            }
        }
        adapter.onEncryptListener = object : ItemWithBtnAdapter.OnEncryptListener {
            override fun onEncrypt(chnId: Int, name: String) {
                // Setting a password here covers only this row's channel, as a one-element list
                // with SET_ONE.
                NVRDetectSetPwdActivity.startActivity(
                    this@NVRDetectActivity, viewModel.deviceForSetting.getCloudDeviceID(), listType,
                    arrayListOf(chnId), name, SetPwdType.SET_ONE
                )
            }
        }
    }

    private fun initSections() {
        descSection(StringRes.nvr_detect_item_network, NVRDetectItem.NETWORK, viewModel.networkItemsLiveData)

        // Built by hand rather than through descSection because its status comes from
        // chnConnStatusLiveData and its rows carry buttons.
        val conn = Section(StringRes.nvr_detect_item_chn_conn)
        val connAdapter = ItemWithBtnAdapter(emptyList())
        buttonListener(connAdapter)
        conn.list.adapter = connAdapter
        viewModel.chnConnBtnsLiveData.observe(this) { connAdapter.updateItems(it) }
        viewModel.chnConnStatusLiveData.observe(this) { conn.show(it) }

        val chnNetwork = Section(StringRes.nvr_detect_item_chn_network)
        val chnNetworkAdapter = ItemWithDescAdapter(emptyList())
        chnNetwork.list.adapter = chnNetworkAdapter
        // Each row's delay and loss are joined with a space into one description, for example
        // "20ms" and "0%" become "20ms 0%".
        viewModel.chnNetworkItemsLiveData.observe(this) { rows ->
            chnNetworkAdapter.updateItems(rows.map { ItemWithDesc(it.name, it.delay + " " + it.lost) })
        }
        viewModel.chnNetworkStatusLiveData.observe(this) { chnNetwork.show(it) }

        val ipConflict = Section(StringRes.nvr_detect_item_ip_conflict)
        // This adapter takes its rows through updateData rather than updateItems.
        val ipConflictAdapter = ItemWithBottomDescAdapter(emptyList())
        ipConflict.list.adapter = ipConflictAdapter
        viewModel.ipConflictItemsLiveData.observe(this) { ipConflictAdapter.updateData(it) }
        viewModel.ipConflictStatusLiveData.observe(this) { ipConflict.show(it) }
        ipConflict.fix(StringRes.nvr_detect_btn_optimize, viewModel.ipConflictOptimizeLiveData) { viewModel.optimizeIpConflict() }

        descSection(StringRes.nvr_detect_item_hard_disk, NVRDetectItem.HARD_DISK, viewModel.hardDiskItemsLiveData)
        descSection(StringRes.nvr_detect_item_hard_disk_disconnect, NVRDetectItem.HARD_DISK_DISCONNECT, viewModel.hardDiskDisconnectItemsLiveData)
        // fix applies to the section that descSection returned, so the unformat button sits in the
        // hard disk format section.
        descSection(StringRes.nvr_detect_item_unformat, NVRDetectItem.HARD_DISK_UNFORMAT, viewModel.unformatItemsLiveData)
            .fix(StringRes.nvr_detect_btn_format, viewModel.unformatOptimizeLiveData) { viewModel.optimizeHardDiskUnformat() }
        descSection(StringRes.nvr_detect_item_record, NVRDetectItem.CHN_RECORD, viewModel.recordItemsLiveData)
            .fix(StringRes.nvr_detect_btn_optimize, viewModel.recordOptimizeLiveData) { viewModel.optimizeChnRecord() }
        descSection(StringRes.nvr_detect_item_codec, NVRDetectItem.CHN_CODEC, viewModel.codecItemsLiveData)
            .fix(StringRes.nvr_detect_btn_optimize, viewModel.codecOptimizeLiveData) { viewModel.optimizeChnCodec() }

        val osd = Section(StringRes.nvr_detect_item_osd)
        val osdAdapter = ItemWithBtnAdapter(emptyList())
        // Label rows open the label settings for their channel; when that screen returns,
        // onActivityResult rechecks the labels.
        osdAdapter.onSetUpOsdListener = object : ItemWithBtnAdapter.OnSetUpOsdListener {
            override fun onSetUpOsd(chnId: Int) {
                SettingOsdInfoActivity.launch(this@NVRDetectActivity, deviceId, listType, chnId)
            }
        }
        osd.list.adapter = osdAdapter
        viewModel.osdItemsLiveData.observe(this) { osdAdapter.updateItems(it) }
        viewModel.osdStatusLiveData.observe(this) { osd.show(it) }

        val security = Section(StringRes.nvr_detect_item_security)
        val securityAdapter = ItemWithBtnAdapter(emptyList())
        // Security rows reuse the connection rows' listeners, so their help, password and re-add
        // buttons behave the same way.
        buttonListener(securityAdapter)
        security.list.adapter = securityAdapter
        viewModel.securityItemsLiveData.observe(this) { securityAdapter.updateItems(it) }
        viewModel.securityStatusLiveData.observe(this) { security.show(it) }

        descSection(StringRes.nvr_detect_item_firmware, NVRDetectItem.FIRMWARE, viewModel.firmwareItemsLiveData)
            .fix(StringRes.nvr_detect_btn_upgrade, viewModel.firmwareOptimizeLiveData) { viewModel.optimizeFirmwareList() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The recorder checks the item again once the camera took the password.
        if (requestCode == REQUEST_VALIDATE_PWD && resultCode == 1) {
            viewModel.retryChnConnSelected()
        }
        // A set-password result of 1 rechecks channel security; any other result leaves it
        // unchanged.
        if (requestCode == REQUEST_SET_PWD && resultCode == 1) {
            viewModel.recheckChnSecurity()
        }
        // Labels are rechecked whatever the result code, including when the label screen was left
        // without saving.
        if (requestCode == REQUEST_OSD) {
            viewModel.recheckChnOsd()
        }
    }

    override fun onDestroy() {
        if (::viewModel.isInitialized) {
            viewModel.deviceRepository.cancelNvrDetect(viewModel.detectCallback)
        }
        // The detection is cancelled before the superclass tears the activity down.
        super.onDestroy()
    }
}
