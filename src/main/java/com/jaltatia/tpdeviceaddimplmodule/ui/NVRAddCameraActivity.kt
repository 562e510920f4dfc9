/*
 * Shows the cameras found by an NVR probe, lets the user pick a batch to add, and passes that
 * batch to a password screen. Intent extras seed the view model in initData2, and initView5 asks
 * it to add the probe list. LiveData observers then drive the screen: a loading state that swaps
 * the progress view for the list, the full and foreign camera lists, the tab index and a
 * select-all state. The selection lives in two lists kept in step, the chosen probe beans and one
 * add status per chosen bean. Each change to it goes through viewModel.setSelectAllState, so
 * applySelection and the checkboxes stay aligned. Results from the next screen return through
 * onActivityResult, which updates the view model's added statuses and channel ids.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deviceadd.ServiceLocator.getAccountService
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRAddCameraBean
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterIPCListActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.binding.ActivityNvrAddCameraBinding
import com.melsaro.ipc.R
import app.deviceadd.ServiceLocator
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import device.add.NvrAddCameraViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Applies to the whole class because each list refresh below uses notifyDataSetChanged rather than
 * item-level notifications.
 */
@SuppressLint("NotifyDataSetChanged")
class NVRAddCameraActivity : BaseVMActivity<NvrAddCameraViewModel, ActivityNvrAddCameraBinding>(false), View.OnClickListener {

    /**
     * Probe beans the user has picked. Row taps or applySelection fill it, and the next screen
     * receives a copy.
     */
    private val selectedProbeDevices: ArrayList<CameraDisplayProbeDeviceBean> = ArrayList()
    /**
     * Holds one add status per entry in selectedProbeDevices, so it works as a multiset. Picking
     * two status-2 cameras stores [2, 2]; deselecting one leaves [2], which still blocks picking a
     * status-3 camera.
     */
    private val selectedAddStatuses: ArrayList<Int> = ArrayList()
    /**
     * Rows for the all tab, replaced wholesale each time the view model posts a new result list.
     */
    private val allCameras = ArrayList<NVRAddCameraBean>()
    /**
     * Rows for the foreign tab, replaced from the view model's added list.
     */
    private val foreignCameras = ArrayList<NVRAddCameraBean>()
    /**
     * One adapter serves both tabs, because it reads currentTab on each bind and item count.
     */
    private val adapter = CameraAdapter()
    /**
     * Mirrors the last tab index posted by the view model and is set only in the tab observer.
     */
    private var currentTab = TAB_ALL
    /**
     * Non-null while the loading bar is ticking. It is cancelled when loading ends and in
     * onDestroy.
     */
    private var progressTimer: Timer? = null

    /**
     * Result of the recovery check in onCreate, handed back to AppRecoveryUtils in onDestroy.
     */
    private var mPrivacyHandled: Boolean = false

    override fun initView() {
        // Adds this screen's request key to the base class's stringList; requestKey returns the
        // same key.
        stringList.add(DEV_REQ_NVR_ADD_MUTIL_DEVS)
    }

    /**
     * Copies the launch extras into the view model. When an extra is absent the defaults are -1
     * for the device id, 0 for the list type, an empty list and an empty password.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.devId = intent.getLongExtra(EXTRA_DEVICE_ID, -1)
        viewModel.nvrId = intent.getIntExtra(EXTRA_LIST_TYPE, 0)
        // The probe list travels inside a nested Bundle, matching how launch packs it.
        viewModel.cameraProbeList = intent.getBundleExtra(EXTRA_NVR_IPC_LIST_BUNDLE)
            ?.getParcelableArrayList(EXTRA_NVR_IPC_LIST)?: ArrayList()
        viewModel.password = intent.getStringExtra(EXTRA_NVR_IPC_ACTIVATION_PWD)?: ""
    }

    /**
     * Builds the static views and keeps Next disabled until the select-all observer enables it. It
     * then starts the add request with the probe list from the intent.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initTabs()
        initRecyclerView()
        binding.nvrAddCameraNextTv.apply {
            setOnClickListener(this@NVRAddCameraActivity)
            isEnabled = false
        }
        viewModel.requestAddCamera(viewModel.cameraProbeList, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery handles the activity, onCreate returns before super.onCreate, and the flag
        // lets onDestroy make the matching decision.
        mPrivacyHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (mPrivacyHandled) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(): ActivityNvrAddCameraBinding {
        return ActivityNvrAddCameraBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): NvrAddCameraViewModel {
        return ViewModelProvider(this)[NvrAddCameraViewModel::class.java]
    }

    override fun observeViewModel() {
        super.observeViewModel()
        with(viewModel) {
            // After each new result list, select-all is enabled only if isSelectionValid holds.
            // The tab views are rebuilt only while the all tab is showing.
            getResultList().observe(this@NVRAddCameraActivity) {
                allCameras.clear()
                it?.let { data -> allCameras.addAll(data) }
                adapter.notifyDataSetChanged()
                binding.nvrAddCameraSelectAllCb.isEnabled = isSelectionValid()
                binding.nvrAddCameraSelectAllLayout.isEnabled = isSelectionValid()
                if (currentTab == TAB_ALL) {
                    showAllTab()
                }
            }
            // The foreign list is refreshed the same way; its tab views are rebuilt only while
            // that tab is showing.
            getAddedList().observe(this@NVRAddCameraActivity) {
                foreignCameras.clear()
                it?.let { data -> foreignCameras.addAll(data) }
                adapter.notifyDataSetChanged()
                if (currentTab == TAB_FOREIGN) {
                    showForeignTab()
                }
            }
            // currentTab changes only after the show call, and the adapter refresh follows it so
            // the next bind reads the list for the new tab.
            getTabIndex().observe(this@NVRAddCameraActivity) {
                when (it) {
                    TAB_ALL -> {
                        showAllTab()
                    }
                    TAB_FOREIGN -> {
                        showForeignTab()
                    }
                    else -> {
                        // do nothing
                    }
                }
                currentTab = it
                adapter.notifyDataSetChanged()
            }
            getLoadingState().observe(this@NVRAddCameraActivity) {
                // State 0 means adding is in progress and 1 means the selection screen; any other
                // value leaves the views unchanged.
                when (it) {
                    0 -> {
                        // adding in progress
                        with(binding) {
                            nvrAddCameraLoadingTv.text = getString(R.string.device_add_interface_all_plus)
                            TPViewUtils.setVisibility(
                                View.GONE,
                                nvrAddCameraTipLayout,
                                nvrAddCameraTabLayout,
                                nvrAddCameraRecyclerView,
                                nvrAddCameraNextTv,
                                nvrAddCameraSelectAllLayout
                            )
                            TPViewUtils.setVisibility(View.VISIBLE, nvrAddCameraLoadingLayout)
                            animateLoading(nvrAddCameraLoadingIv, true)
                            // Restarting the timer resets the bar to zero, so a repeated state 0
                            // starts the progress over.
                            startProgressTimer()
                        }
                    }
                    1 -> {
                        // select
                        progressTimer?.cancel()
                        setupEditTitle()
                        with(binding) {
                            TPViewUtils.setVisibility(
                                View.GONE,
                                nvrAddCameraLoadingTv,
                                nvrAddCameraTipLayout,
                                nvrAddCameraLoadingLayout
                            )
                            // The select-all row is left to showAllTab, which shows it only when
                            // the all list has cameras.
                            TPViewUtils.setVisibility(
                                View.VISIBLE,
                                nvrAddCameraTabLayout,
                                nvrAddCameraRecyclerView,
                                nvrAddCameraNextTv
                            )
                            animateLoading(nvrAddCameraLoadingIv, false)

                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
            // Uses the same codes as computeSelectionState: 0 none, 1 all, 2 partial. The box is
            // ticked only for 1, and Next is disabled only for 0, so a null state enables it.
            // applySelection then brings the lists and rows in line with the state.
            getSelectAllState().observe(this@NVRAddCameraActivity) {
                binding.nvrAddCameraSelectAllCb.isChecked = it != null && it == 1
                binding.nvrAddCameraNextTv.isEnabled = it == null || it != 0
                applySelection(it)
            }
        }
    }

    /**
     * Derives the state from counts alone: with 5 cameras, 0 picked gives 0, 5 gives 1 and 3 gives
     * 2. The count is compared with every camera, including unpickable ones, so state 1 needs
     * every row to be pickable.
     */
    private fun computeSelectionState(): Int {
        // 0: none, 1: all, 2: partial
        val selectedSize = selectedProbeDevices.size
        return when {
            selectedSize == 0 -> 0
            selectedSize == allCameras.size -> 1
            else -> 2
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.nvrAddCameraNextTv -> {
                // A selection containing status 3 goes to the password-setting screen, started for
                // a result; any other selection goes to password verification. Mixed statuses
                // cannot be picked, so a selection is all 3 or all 2.
                if (selectedAddStatuses.contains(3)) {
                    NVRAddCameraSetPwdActivity.startForResult(
                        this,
                        viewModel.devId,
                        viewModel.nvrId,
                        ArrayList(selectedProbeDevices),
                        true
                    )
                } else {
                    NVRAddCameraVerifyPwdActivity.start(
                        this,
                        viewModel.devId,
                        viewModel.nvrId,
                        ArrayList(selectedProbeDevices)
                    )
                }
                // The next screen gets a copy of the current selection (its intent may hold the
                // list itself until it starts), which is reset here. When anything is selected,
                // posting SELECTED_STATE_NONE then empties selectedProbeDevices through
                // applySelection.
                selectedAddStatuses.clear()
                viewModel.setSelectAllState(SELECTED_STATE_NONE)
            }

            binding.nvrAddCameraAllTab -> {
                viewModel.setTabIndex(TAB_ALL)
            }
            binding.nvrAddCameraForeignTab -> {
                viewModel.setTabIndex(TAB_FOREIGN)
            }
            binding.nvrAddCameraSelectAllLayout -> {
                // select all
                if (isSelectionValid()) {
                    viewModel.toggleSelectAll()
                }
            }
        }
    }

    /**
     * Hides the divider and the left image; setupEditTitle repeats this and adds the title and
     * Cancel.
     */
    private fun initTitleBar() {
        binding.nvrAddCameraTitleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage(0, null)
        }
    }

    private fun initTabs() {
        // Starts on the all tab, matching the initial value of currentTab.
        binding.nvrAddCameraAllTab.isSelected = true
        binding.nvrAddCameraForeignTab.isSelected = false
        TPViewUtils.setOnClickListenerTo(this, binding.nvrAddCameraAllTab, binding.nvrAddCameraForeignTab)
    }

    private fun initRecyclerView() {
        binding.nvrAddCameraRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@NVRAddCameraActivity)
            adapter = this@NVRAddCameraActivity.adapter
        }
    }

    private fun showAllTab() {
        with(binding) {
            nvrAddCameraAllTab.isSelected = true
            nvrAddCameraForeignTab.isSelected = false
            // The list, the select-all row and Next share one visibility, opposite to the empty
            // view. The select-all click listener is attached only when there are cameras.
            TPViewUtils.setVisibility(
                if (allCameras.isEmpty()) View.GONE else View.VISIBLE,
                nvrAddCameraRecyclerView,
                nvrAddCameraSelectAllLayout,
                nvrAddCameraNextTv
            )
            TPViewUtils.setVisibility(if (allCameras.isEmpty()) View.VISIBLE else View.GONE, nvrAddCameraEmptyLayout)
            if (allCameras.isEmpty()) {
                nvrAddCameraEmptyTv.text = getString(R.string.device_add_interface_could_not_add_new_camera)
            } else {
                TPViewUtils.setOnClickListenerTo(this@NVRAddCameraActivity, nvrAddCameraSelectAllLayout)
            }
        }
    }

    /**
     * The foreign tab never allows picking. Next and select-all are hidden, and posting
     * SELECTED_STATE_NONE clears any all-tab selection through applySelection.
     */
    private fun showForeignTab() {
        with(binding) {
            nvrAddCameraAllTab.isSelected = false
            nvrAddCameraForeignTab.isSelected = true
            nvrAddCameraNextTv.visibility = View.GONE
            nvrAddCameraSelectAllLayout.visibility = View.GONE
            viewModel.setSelectAllState(SELECTED_STATE_NONE)
            if (foreignCameras.isEmpty()) {
                nvrAddCameraRecyclerView.visibility = View.GONE
                nvrAddCameraEmptyLayout.visibility = View.VISIBLE
                nvrAddCameraEmptyTv.text = getString(R.string.device_add_interface_could_not_acquire_log)
            } else {
                nvrAddCameraRecyclerView.visibility = View.VISIBLE
                nvrAddCameraEmptyLayout.visibility = View.GONE
                // The hint is formatted with the company name from the account service.
                nvrAddCameraForeignHintTv.text = String.format(
                    getString(R.string.nvr_add_camera_foreign_company_hint),
                    getAccountService().getAppCompanyName()
                )
            }
        }
    }

    /**
     * When show is true it loads and starts the page-load animation. Otherwise it cancels the
     * animation, detaches it and hides the image.
     */
    private fun animateLoading(view: ImageView, show: Boolean) {
        if (show) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_page_load)
            view.visibility = View.VISIBLE
            view.animation = animation
            animation.start()
        } else {
            view.animation?.cancel()
            view.animation = null
            view.visibility = View.GONE
        }
    }

    /**
     * Returns true only for a non-empty list in which every camera has status 2 or 3 and all share
     * it. types never holds more than one value, so the loop stops at the first status that
     * differs. For example, [2, 2] gives true, [2, 3] fails at 3, [2, 4] fails at 4, and [] gives
     * false.
     */
    private fun isSelectionValid(): Boolean {
        val types = ArrayList<Int>()
        for (cam in allCameras) {
            if (!isAddableStatus(cam.addStatus)) return false
            if (types.isEmpty()) types.add(cam.addStatus)
            else if (types.size == 1 && !types.contains(cam.addStatus)) return false
        }
        return types.size == 1
    }

    /**
     * Statuses 2 and 3 are the only ones a row can be selected with; the adapter gives them an
     * enabled checkbox.
     */
    private fun isAddableStatus(status: Int): Boolean {
        return status == 2 ||
                status == 3
    }

    /**
     * Builds the selection-mode title bar. Cancel is the only way out, because onBackPressed does
     * nothing.
     */
    private fun setupEditTitle() {
        with(binding.nvrAddCameraTitleBar) {
            updateDividerVisibility(View.GONE)
            updateLeftImage(0, null)
            updateCenterText(getString(R.string.device_add_select_cameras_title))
            updateRightText(
                getString(R.string.cancel),
                ContextCompat.getColor(this@NVRAddCameraActivity, R.color.t_5)
            ) {
                // The screen finishes first and then the next one is chosen. A list type of 5
                // opens the tester list with the channel ids gathered in onActivityResult.
                // Otherwise the device list service shows its list with those ids, but only when
                // it reports that it can.
                finish()
                if (viewModel.nvrId == 5) {
                    TesterIPCListActivity.launchWithAddedChannels(
                        this@NVRAddCameraActivity,
                        viewModel.devId,
                        -1,
                        viewModel.nvrId,
                        viewModel.channelIdList
                    )
                } else {
                    if (ServiceLocator.getDeviceListService().canShowDeviceList()) {
                        ServiceLocator.getDeviceListService()
                            .showDeviceList(
                                this@NVRAddCameraActivity,
                                true,
                                viewModel.channelIdList)
                    }
                }
            }
        }
    }

    /**
     * Returns at once when computeSelectionState already matches mode. Otherwise both lists are
     * cleared and each addable bean gets isSelected = (mode == 1), and only mode 1 refills the
     * lists. For example, three status-2 cameras with mode 1 give three beans and [2, 2, 2], while
     * mode 0 leaves both lists empty and unticks every row.
     */
    private fun applySelection(mode: Int) {
        val current = computeSelectionState()
        if (current == mode) {
            return
        }
        selectedProbeDevices.clear()
        selectedAddStatuses.clear()
        val newList = ArrayList<NVRAddCameraBean>()
        for (c in allCameras) {
            if (isAddableStatus(c.addStatus)) newList.add(c)
        }
        for (bean in newList) {
            bean.isSelected = mode == 1
            if (mode == 1) selectedProbeDevices.add(bean.cameraDisplayProbeDeviceBean)
            if (mode == 1) selectedAddStatuses.add(bean.addStatus)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Binds rows from whichever list currentTab selects, so a tab change needs a full refresh.
     */
    inner class CameraAdapter : RecyclerView.Adapter<CameraAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@NVRAddCameraActivity)
                .inflate(R.layout.item_add_camera, parent, false)
            return ViewHolder(view)
        }

        /**
         * Holders are recycled, so each bind first resets the checkbox to hidden and the status
         * and IP to visible before the status branch applies its own values.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val camerasList = if (currentTab == TAB_ALL) allCameras else foreignCameras
            with(holder) {
                checkBox.visibility = View.GONE
                statusView.visibility = View.VISIBLE
                nameView.text = camerasList[position].cameraDisplayProbeDeviceBean.name
                ipView.visibility = View.VISIBLE
                ipView.text = camerasList[position].cameraDisplayProbeDeviceBean.ip
                when (camerasList[position].addStatus) {
                    // Addable rows: the checkbox shows the bean's isSelected, and the text tells
                    // status 2 from status 3.
                    2, 3 -> {
                        checkBox.visibility = View.VISIBLE
                        checkBox.isChecked = camerasList[position].isSelected
                        checkBox.isEnabled = true
                        statusView.setCompoundDrawables(null, null, null, null)
                        statusView.text =
                            if (camerasList[position].addStatus == 2) {
                                getString(R.string.device_add_interface_undistributed)
                            } else {
                                getString(R.string.device_add_interface_undistributed_plus)
                            }
                        statusView.setTextColor(
                            ContextCompat.getColor(
                                this@NVRAddCameraActivity, R.color.bg_3
                            )
                        )
                        container.isEnabled = true
                    }
                    // Status 4 shows as already added and 0 as not supported; the checkbox is
                    // shown unticked and disabled.
                    0, 4 -> {
                        checkBox.visibility = View.VISIBLE
                        checkBox.isChecked = false
                        checkBox.isEnabled = false
                        statusView.setCompoundDrawables(null, null, null, null)
                        statusView.text =
                            if (camerasList[position].addStatus == 4) {
                                getString(R.string.device_list_added)
                            } else {
                                getString(R.string.device_add_interface_not_support)
                            }
                        statusView.setTextColor(
                            ContextCompat.getColor(
                                this@NVRAddCameraActivity, R.color.bg_3
                            )
                        )
                        container.isEnabled = false
                    }
                    // Status 1 keeps the checkbox hidden and shows its text in the warning colour.
                    1 -> {
                        statusView.setCompoundDrawables(null, null, null, null)
                        statusView.text = getString(R.string.device_add_camera_err_msg_un_supported)
                        statusView.setTextColor(
                            ContextCompat.getColor(this@NVRAddCameraActivity, R.color.text_warning)
                        )
                        container.isEnabled = false
                    }
                }
                // Reads adapterPosition at click time rather than the bound position, and ignores
                // taps on a row that is no longer placed. Only addable rows react.
                container.setOnClickListener {
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    if (isAddableStatus(camerasList[adapterPosition].addStatus)) {
                        // 不同状态的 IPC 不能混选
                        val probeDevice = camerasList[adapterPosition].cameraDisplayProbeDeviceBean
                        // Tapping a selected row removes its bean and one occurrence of its
                        // status.
                        if (selectedProbeDevices.contains(probeDevice)) {
                            selectedProbeDevices.remove(probeDevice)
                            selectedAddStatuses.remove(camerasList[adapterPosition].addStatus)
                        } else {
                            // A new pick must share a status with the current picks, if there are
                            // any. With [2] selected, tapping a status-3 row shows a toast and
                            // changes nothing.
                            if (!selectedAddStatuses.contains(camerasList[adapterPosition].addStatus)
                                && selectedAddStatuses.size != 0
                            ) {
                                showToast(getString(R.string.device_add_interface_could_not_mixed_made))
                                return@setOnClickListener
                            }
                            selectedAddStatuses.add(camerasList[adapterPosition].addStatus)
                            selectedProbeDevices.add(probeDevice)
                        }
                        // The bean and the visible checkbox are toggled here. The state posted from
                        // computeSelectionState matches the current one, so applySelection returns
                        // without rebuilding.
                        camerasList[adapterPosition].isSelected = selectedProbeDevices.contains(probeDevice)
                        checkBox.isChecked = !checkBox.isChecked
                        viewModel.setSelectAllState(computeSelectionState())
                    }
                }
            }
        }

        /**
         * Must read the same list that onBindViewHolder reads, chosen by currentTab.
         */
        override fun getItemCount(): Int {
            return if (currentTab == TAB_ALL) allCameras.size else foreignCameras.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Each view is looked up once per holder and reused across binds.
             */
            val checkBox = view.findViewById<CheckBox>(R.id.nvr_camera_selector_cb)
            val nameView = view.findViewById<TextView>(R.id.nvr_camera_name_tv)
            val ipView = view.findViewById<TextView>(R.id.nvr_camera_ip_tv)
            val statusView = view.findViewById<TextView>(R.id.nvr_camera_status_tv)
            val container = view.findViewById<View>(R.id.nvr_camera_constraintlayout)
        }
    }

    /**
     * Back is a no-op; the user leaves through the Cancel button in the title bar.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 禁用返回键
    }

    override fun onDestroy() {
        // The timer is cancelled before the recovery check, so it stops even when super.onDestroy
        // is skipped.
        progressTimer?.cancel()
        if (AppRecoveryUtils.restoreActivityState(this, mPrivacyHandled)) {
            return
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1 with request code 414 or 410 and non-null data is used. The uuids come
        // from a nested bundle and the channel ids from a plain extra, each empty when absent.
        // With at least one uuid, the view model marks them added and the channel ids are kept for
        // the Cancel path. A toast then reports the count: the register message for 414, the
        // search-result message for 410.
        if (resultCode == 1) {
            val isAddIPC = requestCode == 414
            if (data != null && (isAddIPC  || requestCode == 410)) {
                val uuids = data.getBundleExtra(EXTRA_NVR_IPC_UUID_BUNDLE)
                    ?.getStringArrayList(EXTRA_NVR_IPC_UUID) ?: ArrayList()
                val channelIdList = data.getIntegerArrayListExtra(EXTRA_NVR_IPC_CHANNEL_ID) ?: ArrayList()
                if (uuids.size != 0) {
                    viewModel.updateAddedStatus(uuids)
                    viewModel.channelIdList.addAll(channelIdList)
                    if (isAddIPC) {
                        showToast(getString(R.string.device_add_interface_start_register, uuids.size))
                    } else {
                        showToast(getString(R.string.device_add_interface_camera_search_result, uuids.size))
                    }
                }
            }
        }
    }

    private fun startProgressTimer() {
        // The bar is reset and any old timer cancelled, so only one timer ticks. The period
        // spreads the fill over PROGRESS_TIME: with a max of 100 it ticks every 20 ms and is full
        // after about 2000 ms. Because of integer division, max must be between 1 and 2000: 0
        // divides by zero, and above 2000 the period is 0, which Timer.schedule rejects.
        binding.nvrAddCameraProgressBar.progress = 0
        progressTimer?.cancel()
        progressTimer = Timer()
        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread. ProgressBar clamps progress at its max, so extra
                // ticks leave the bar full.
                binding.nvrAddCameraProgressBar.incrementProgressBy(1)
            }
        }, 0L, PROGRESS_TIME / binding.nvrAddCameraProgressBar.max)
    }

    companion object {
        private val TAG: String = NVRAddCameraActivity::class.java.simpleName

        /**
         * Tab indexes as posted through viewModel.setTabIndex and read by the tab observer.
         */
        private const val TAB_ALL = 0
        private const val TAB_FOREIGN = 1

        /**
         * Extra keys shared by launch and initData2.
         */
        private const val EXTRA_DEVICE_ID = "extra_device_id"
        private const val EXTRA_LIST_TYPE = "extra_list_type"
        private const val EXTRA_NVR_IPC_LIST = "extra_nvr_ipc_list"
        private const val EXTRA_NVR_IPC_LIST_BUNDLE = "extra_nvr_ipc_list_bundle"
        private const val EXTRA_NVR_IPC_ACTIVATION_PWD = "extra_nvr_ipc_activation_pwd"

        /**
         * Built from the class name, so the key is specific to this screen.
         */
        private val DEV_REQ_NVR_ADD_MUTIL_DEVS = "${TAG}_devReqNVRAddMutilDevs"

        /**
         * Keys for the extras that onActivityResult reads from the returned data.
         */
        private const val EXTRA_NVR_IPC_CHANNEL_ID = "extra_nvr_ipc_channel_id"
        private const val EXTRA_NVR_IPC_UUID = "extra_nvr_ipc_uuid"
        private const val EXTRA_NVR_IPC_UUID_BUNDLE = "extra_nvr_ipc_uuid_bundle"

        /**
         * Total time in milliseconds the loading bar takes to fill; see startProgressTimer.
         */
        private const val PROGRESS_TIME = 2000L

        /**
         * 启动 NVRAddCameraActivity
         * @param activity Activity
         * @param nvrID NVR 设备 ID
         * @param mode 列表类型
         * @param selectedCameraList 待添加的 IPC 设备
         * @param password NVR 激活密码
         */
        fun launch(
            activity: Activity,
            nvrID: Long,
            mode: Int,
            selectedCameraList: ArrayList<CameraDisplayProbeDeviceBean>,
            password: String
        ) {
            // nvrID ends up as viewModel.devId and mode as viewModel.nvrId. The list goes into a
            // nested Bundle that initData2 unpacks with the same keys.
            val intent = Intent(activity, NVRAddCameraActivity::class.java)
            val bundle = Bundle()
            intent.putExtra(EXTRA_DEVICE_ID, nvrID)
            intent.putExtra(EXTRA_LIST_TYPE, mode)
            bundle.putParcelableArrayList(
                EXTRA_NVR_IPC_LIST,
                selectedCameraList
            )
            intent.putExtra(EXTRA_NVR_IPC_LIST_BUNDLE, bundle)
            intent.putExtra(
                EXTRA_NVR_IPC_ACTIVATION_PWD,
                password
            )
            activity.startActivity(intent)
        }

        /**
         * The none state posted to setSelectAllState; 1 and 2 are used unnamed for all and
         * partial.
         */
        private const val SELECTED_STATE_NONE = 0

        /**
         * Returns the key that initView adds to stringList.
         */
        fun requestKey(): String = DEV_REQ_NVR_ADD_MUTIL_DEVS
    }
}
