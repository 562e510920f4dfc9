/*
 * Shows the cameras discovered for a device as a selectable list that ends in a help footer, and
 * passes the selected cameras on to password setup or batch IP allocation. Launch extras give the
 * device id and list type to the view model, which runs discovery and publishes a result state, a
 * select-all state and the camera list through LiveData observed here. The list observer copies
 * into cameraList, which the inner adapter reads directly, while binding and row taps keep each
 * bean's selectedStatus and the select-all state in step. List type 5 adds a per-camera menu for
 * IP reconfiguration or opening the device's web page, plus a manual-configuration button. Jobs
 * registered under the two request tags are cancelled when the activity is destroyed.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddNoDevTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.IPCTesterAllocateIpInBatchActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.IPCTesterChangeNetworkActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.animation.TPAnimationUtils
import com.jaltatia.util.TPViewUtils
import app.binding.NvrDiscoverCameraBinding
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import androidx.core.content.ContextCompat
import app.track.TrackProxy
import device.add.NvrDiscoverViewModel

open class NVRDiscoverCameraActivity : BaseVMActivity<NvrDiscoverViewModel, NvrDiscoverCameraBinding>(false), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        private val TAG = NVRDiscoverCameraActivity::class.java.simpleName
        /**
         * Each tag is TAG plus a suffix. initView adds both to stringList, and onDestroy hands
         * that list to DeviceAddRepository.cancelJobs.
         */
        val discoverRequestTag = TAG + "_reqDiscoverNVRDevs"
        val turnOffSimpleModeRequestTag = TAG + "_reqTurnOffSimpleMode"

        /**
         * listType travels as "extra_list_type" and becomes viewModel.channelNo in initData2.
         * deviceID travels as "extra_device_id".
         */
        fun start(activity: Activity, deviceID: Long, listType: Int) {
            val intent = Intent(activity, NVRDiscoverCameraActivity::class.java)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_device_id", deviceID)
            activity.startActivity(intent)
        }
    }

    /**
     * This is a local copy of the view model's camera list and is replaced on every emission. The
     * adapter indexes it directly and adds one footer row after it, so it must only be changed on
     * the main thread and followed by a notify.
     */
    val cameraList: MutableList<NVRDiscoverCameraBean> = arrayListOf()
    var adapter: DiscoverAdapter? = null
    /**
     * This is the index of the row whose "more" icon was tapped last. The reconfigure-IP and
     * open-page actions in the bottom panel read the camera at this index.
     */
    var selectedPosition = 0
    /**
     * This flag carries the result of the recovery attempt in onCreate over to onDestroy, so both
     * lifecycle ends know whether normal setup ran.
     */
    var recoveryIntercepted = false


    override fun createBinding() = NvrDiscoverCameraBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(NvrDiscoverViewModel::class.java)

    override fun initView() {
        stringList.add(discoverRequestTag)
        stringList.add(turnOffSimpleModeRequestTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The recovery helper may take over this launch, in which case the normal setup is skipped
        recoveryIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (recoveryIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If the recovery helper handles the destroy, both super.onDestroy and the job
        // cancellation are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, recoveryIntercepted)) {
            return
        }
        super.onDestroy()
        DeviceAddRepository.cancelJobs(stringList)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        adapter = DiscoverAdapter()
        // A missing extra gives -1 as the device id, and a missing list type gives 0, which
        // selects the 64 limit below.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.channelNo = intent.getIntExtra("extra_list_type", 0)
        // For example, a list type of 5 sets maxCount to 32, and any other value, including the
        // default 0, sets it to 64.
        viewModel.maxCount = if (viewModel.channelNo == 5) {
            32
        } else {
            64
        }
        // Discovery starts here, so the observers registered in observeViewModel receive state 0
        // first and then 1 or 2.
        viewModel.discoverDevices()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        // The setup order matters. initRecyclerView reads the adapter field created in initData2,
        // and updateEmptyTip and the button helpers branch on channelNo, which is also set there.
        initTitleBar()
        initRecyclerView()
        initSwipeRefresh()
        updateEmptyTip()
        TPViewUtils.setOnClickListenerTo(this,
            binding.nvrDiscoverCameraSelectAll,
            binding.nvrDiscoverCameraConfirm,
            binding.mvHelpInfo,
            binding.nvrDiscoverCameraPopupMask,
            binding.nvrDiscoverCameraReconfigIp,
            binding.nvrDiscoverCameraOpenPage,
            binding.deviceListHelp,
        )
        // Device login starts only after every click target and the list are wired.
        viewModel.startDeviceLogin()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // 0: discovering, 1: devices found, 2: no device found, 3: refresh the list
        viewModel.getResultState().observe(this) { state ->
            when (state) {
                // While discovery is running, the list, the select-all row and the action buttons
                // are hidden, and the swipe indicator is forced on.
                0 -> {
                    binding.nvrDiscoverCameraStatus.text = getString(StringRes.common_nvr_discover_success)
                    binding.nvrDiscoverCameraSelectAll.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = true
                    binding.nvrDiscoverCameraList.visibility = View.GONE
                    setButtonsVisibility(View.GONE)
                    binding.vsHelpNo.visibility = View.GONE
                    binding.mvHelpInfo.visibility = View.VISIBLE
                }
                1 -> {
                    // The count comes from cameraList as it stands when state 1 arrives. It
                    // therefore reflects the last camera-list emission, not any later one.
                    binding.nvrDiscoverCameraStatus.text = getString(StringRes.device_add_nvr_discover_found, cameraList.size)
                    binding.nvrDiscoverCameraSelectAll.visibility = View.VISIBLE
                    binding.swipeRefresh.isRefreshing = false
                    binding.nvrDiscoverCameraList.visibility = View.VISIBLE
                    setButtonsVisibility(View.VISIBLE)
                    updateSelectedText()
                    binding.vsHelpNo.visibility = View.GONE
                    binding.mvHelpInfo.visibility = View.GONE
                    // A full rebind also reapplies the select-all state to every bean in
                    // onBindViewHolder.
                    adapter?.notifyDataSetChanged()
                }
                2 -> {
                    binding.nvrDiscoverCameraStatus.text = getString(StringRes.common_nvr_discover_failed)
                    binding.nvrDiscoverCameraSelectAll.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                    binding.nvrDiscoverCameraList.visibility = View.GONE
                    setButtonsVisibility(View.GONE)
                    binding.vsHelpNo.visibility = View.VISIBLE
                    binding.mvHelpInfo.visibility = View.VISIBLE
                }
                // State 3 only rebinds the rows and leaves visibility and text untouched.
                3 -> adapter?.notifyDataSetChanged()
            }
        }

        viewModel.getSelectAllState().observe(this) { state ->
            updateSelectedText()
            // The checkbox is checked only for state 1. Both the partial state 2 and the empty
            // state 0 show it unchecked.
            binding.nvrDiscoverCameraSelectAllCb.isChecked = state == 1
            // Any non-zero state enables the action buttons, so a single selected camera is enough
            // to confirm.
            updateButtonsEnabled(state)
        }

        viewModel.getCameraList().observe(this) { list ->
            cameraList.clear()
            // A null list leaves cameraList empty, so only the footer row remains.
            list?.let { cameraList.addAll(list) }
            adapter?.notifyDataSetChanged()
        }
    }

    fun initRecyclerView() {
        with(binding.nvrDiscoverCameraList) {
            layoutManager = LinearLayoutManager(this@NVRDiscoverCameraActivity)
            // The qualified this refers to the activity's adapter field, not the RecyclerView's
            // own property of the same name.
            adapter = this@NVRDiscoverCameraActivity.adapter
        }
    }

    fun initSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeResources(ColorRes.refresh_progress_color)
        binding.swipeRefresh.setOnRefreshListener(this)
    }

    fun initTitleBar() {
        binding.nvrDiscoverCameraTitle.updateDividerVisibility(View.GONE)
        binding.nvrDiscoverCameraTitle.updateLeftImage { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 is acted on. For the two known request codes, it rediscovers and
        // shows the matching success toast.
        if (resultCode == 1) {
            when (requestCode) {
                1401 -> {
                    onRefresh()
                    showToast2(getString(StringRes.device_add_simple_turn_on_success_toast))
                }
                1402 -> {
                    onRefresh()
                    showToast2(getString(StringRes.device_add_simple_turn_off_success_toast))
                }
            }
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.nvrDiscoverCameraSelectAll -> viewModel.toggleSelectAll()
            binding.nvrDiscoverCameraConfirm -> onSelectConfirm()
            // The help target depends on list type. Type 5 opens the no-device tip with that type,
            // and any other type opens the generic help screen. The footer row uses the same
            // split.
            binding.mvHelpInfo -> if (viewModel.channelNo == 5) {
                DisplayAddNoDevTipActivity.startWithListType(this, viewModel.channelNo)
            } else {
                NVRDiscoverCameraHelpActivity.start(this)
            }
            binding.nvrDiscoverCameraPopupMask -> toggleBottomPanel(false)
            binding.nvrDiscoverCameraReconfigIp -> {
                // The camera comes from selectedPosition, which the "more" icon set before it
                // opened this panel.
                IPCTesterChangeNetworkActivity.startWithDevice(this, viewModel.deviceId, viewModel.channelNo, cameraList[selectedPosition].cameraDisplayProbeDeviceBean)
                toggleBottomPanel(false)
            }
            binding.nvrDiscoverCameraOpenPage -> {
                if (!TPSystemUtils.openBrowserWithUrl(this, "http://" + cameraList[selectedPosition].cameraDisplayProbeDeviceBean.ip)) {
                    showToast2(getString(StringRes.device_add_open_device_page_failed))
                }
                toggleBottomPanel(false)
            }
            binding.deviceListHelp -> navigateToAllocateIp()
        }
    }

    fun onSelectConfirm() {
        adapter?.let {
            // For example, with 4 free channels and 6 cameras selected, a toast names the limit of
            // 4 and the first 4 selected cameras in list order stay selected. Otherwise the flow
            // moves on to password setup.
            if (it.getSelectedCount() > viewModel.countAvailableChannels()) {
                showToast2(getString(StringRes.device_add_nvr_camera_count_too_large_toast, viewModel.countAvailableChannels()))
                deselectExceeding(viewModel.countAvailableChannels())
            } else {
                navigateToSetPassword()
            }
        }
    }

    open fun navigateToSetPassword() {
        val selectedDevices = arrayListOf<CameraDisplayProbeDeviceBean>()
        selectedDevices.clear()
        // The selected probe beans are collected in list order. This method is open so a subclass
        // can send them elsewhere.
        cameraList.forEach { item ->
            if (item.selectedStatus) {
                selectedDevices.add(item.cameraDisplayProbeDeviceBean)
            }
        }

        NVRAddCameraSetPwdActivity.start(this, viewModel.deviceId, viewModel.channelNo, selectedDevices)
    }

    fun navigateToAllocateIp() {
        val selectedDevices = arrayListOf<CameraDisplayProbeDeviceBean>()
        selectedDevices.clear()
        // This builds the same selection as navigateToSetPassword, but hands it to batch IP
        // allocation.
        cameraList.forEach { item ->
            if (item.selectedStatus) {
                selectedDevices.add(item.cameraDisplayProbeDeviceBean)
            }
        }

        IPCTesterAllocateIpInBatchActivity.start(this, viewModel.deviceId, viewModel.channelNo, selectedDevices)
    }

    override fun onRefresh() {
        // Setting state 0 before rediscovery means the next rebind clears selectedStatus on every
        // row.
        viewModel.setSelectAllState(0)
        viewModel.discoverDevices()
    }

    /**
     * Selected items are kept until maxCount have been counted, and every later item is cleared.
     * For example, with maxCount 2 and selections at indexes 0, 2 and 3, index 3 is cleared. The
     * state is then forced to 2, the partial state.
     */
    fun deselectExceeding(maxCount: Int) {
        var count = 0
        cameraList.forEach { item ->
            if (item.selectedStatus && count < maxCount) {
                count++
            } else {
                item.selectedStatus = false
            }
        }
        viewModel.setSelectAllState(2)
        adapter?.notifyDataSetChanged()
    }

    inner class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val viewTypeCamera = 0
        val viewTypeFooter = 1

        override fun getItemCount(): Int {
            // There is one extra row for the help footer. For example, 3 cameras give 4 rows, and
            // position 3 is the footer.
            return cameraList.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == cameraList.size) {
                viewTypeFooter
            } else {
                viewTypeCamera
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == viewTypeFooter) {
                // Both view types inflate the same item layout. They differ only in which holder
                // wraps it and which views binding shows.
                val rootView = LayoutInflater.from(this@NVRDiscoverCameraActivity).inflate(LayoutRes.device_add_camera_item, parent, false)
                HelpViewHolder(rootView)
            } else {
                val rootView = LayoutInflater.from(this@NVRDiscoverCameraActivity).inflate(LayoutRes.device_add_camera_item, parent, false)
                CameraViewHolder(rootView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CameraViewHolder) {
                with(holder) {
                    selectorCheckBox.visibility = View.VISIBLE
                    leftImage.visibility = View.VISIBLE
                    nameText.visibility = View.VISIBLE
                    nameText.text = cameraList[position].cameraDisplayProbeDeviceBean.getName()
                    ipText.visibility = View.VISIBLE
                    ipText.text = cameraList[position].cameraDisplayProbeDeviceBean.getIp()
                    notFoundText.visibility = View.GONE

                    // The background is set on every bind because a footer-style color is applied
                    // to the same layout in the footer branch.
                    rootLayout.background = ContextCompat.getDrawable(this@NVRDiscoverCameraActivity, DrawableRes.camera_item_background)
                    if ((viewModel.channelNo == 5) && (getItemViewType(position) != viewTypeFooter)) {
                        // For list type 5, the name is constrained to end at the "more" icon so
                        // the two do not overlap. Tapping the icon records this row's position and
                        // slides the bottom panel in.
                        val nameLayoutParams = nameText.layoutParams as? ConstraintLayout.LayoutParams
                        nameLayoutParams?.endToStart = IdRes.nvr_camera_more_iv
                        moreImage.visibility = View.VISIBLE
                        moreImage.setOnClickListener {
                            selectedPosition = adapterPosition
                            toggleBottomPanel(true)
                        }
                    }

                    // States 1 and 0 overwrite the bean's selectedStatus during binding, so a
                    // select-all or clear-all takes effect as each row is rebound. Any other
                    // value, including 2 or null, only mirrors the stored selectedStatus onto the
                    // checkbox.
                    when (viewModel.getSelectAllState().value) {
                        1 -> {
                            selectorCheckBox.isChecked = true
                            cameraList[position].selectedStatus = true
                        }
                        0 -> {
                            selectorCheckBox.isChecked = false
                            cameraList[position].selectedStatus = false
                        }
                        else -> if (!cameraList[position].selectedStatus) {
                            selectorCheckBox.isChecked = false
                        } else if (cameraList[position].selectedStatus) {
                            selectorCheckBox.isChecked = true
                        }
                    }

                    rootLayout.setOnClickListener {
                        // The position is read at click time, not captured at bind time. -1 means
                        // the holder has no current adapter position, and the tap is ignored.
                        val adapterPosition = holder.adapterPosition
                        if (adapterPosition == -1) {
                            return@setOnClickListener
                        }

                        // A tap toggles the bean, then derives the new select-all state. For
                        // example, with 3 cameras and 2 selected, selecting the third gives mode
                        // 1, and deselecting one of 3 gives mode 2.
                        if (!cameraList[adapterPosition].selectedStatus) {
                            cameraList[adapterPosition].selectedStatus = true
                            if (getSelectionMode() == 1) {
                                viewModel.setSelectAllState(1)
                            } else {
                                viewModel.setSelectAllState(2)
                            }
                        } else if (cameraList[adapterPosition].selectedStatus) {
                            cameraList[adapterPosition].selectedStatus = false
                            if (getSelectionMode() == 0) {
                                viewModel.setSelectAllState(0)
                            } else {
                                viewModel.setSelectAllState(2)
                            }
                        }
                        // The full rebind refreshes every checkbox, and the state change above
                        // updates the confirm text and buttons through the observer.
                        notifyDataSetChanged()
                    }
                }
            } else if (holder is HelpViewHolder) {
                with(holder) {
                    selectorCheckBox.visibility = View.GONE
                    leftImage.visibility = View.GONE
                    nameText.visibility = View.GONE
                    ipText.visibility = View.GONE
                    notFoundText.visibility = View.VISIBLE
                    // The footer hides all the camera views, shows only the not-found text, and
                    // uses a flat background color instead of the item drawable.
                    rootLayout.setBackgroundColor(ContextCompat.getColor(this@NVRDiscoverCameraActivity, ColorRes.list_footer_background))
                    rootLayout.setOnClickListener {
                        if (viewModel.channelNo == 5) {
                            DisplayAddNoDevTipActivity.startWithListType(this@NVRDiscoverCameraActivity, viewModel.channelNo)
                        } else {
                            NVRDiscoverCameraHelpActivity.start(this@NVRDiscoverCameraActivity)
                        }
                    }
                }
            }
        }

        /**
         * The count walks cameraList, so it always reflects the beans' current flags and never a
         * cached value.
         */
        fun getSelectedCount(): Int {
            var count = 0
            cameraList.forEach { bean ->
                if (bean.selectedStatus) {
                    count++
                }
            }
            return count
        }

        // 0: nothing selected, 1: everything selected, 2: partly selected
        fun getSelectionMode(): Int {
            val selectedCount = getSelectedCount()
            // An empty list returns 0 before the size comparison, so it never counts as "all
            // selected".
            return if (selectedCount == 0) {
                0
            } else {
                if (selectedCount == cameraList.size) {
                    1
                } else {
                    2
                }
            }
        }
    }

    /**
     * The holder looks up each view once when the item layout is inflated. moreImage is the only
     * extra view compared with the footer holder.
     */
    inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectorCheckBox: CheckBox = view.findViewById(IdRes.nvr_camera_selector_cb)
        val leftImage: ImageView = view.findViewById(IdRes.nvr_camera_left_iv)
        val nameText: TextView = view.findViewById(IdRes.nvr_camera_name_tv)
        val ipText: TextView = view.findViewById(IdRes.nvr_camera_ip_tv)
        val notFoundText: TextView = view.findViewById(IdRes.nvr_camera_not_found_tv)
        val rootLayout: View = view.findViewById(IdRes.nvr_camera_constraintlayout)
        val moreImage: ImageView = view.findViewById(IdRes.nvr_camera_more_iv)
    }

    inner class HelpViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectorCheckBox: CheckBox = view.findViewById(IdRes.nvr_camera_selector_cb)
        val leftImage: ImageView = view.findViewById(IdRes.nvr_camera_left_iv)
        val nameText: TextView = view.findViewById(IdRes.nvr_camera_name_tv)
        val ipText: TextView = view.findViewById(IdRes.nvr_camera_ip_tv)
        val notFoundText: TextView = view.findViewById(IdRes.nvr_camera_not_found_tv)
        val rootLayout: View = view.findViewById(IdRes.nvr_camera_constraintlayout)
    }

    // MARK: - Bottom Panel Methods
    fun toggleBottomPanel(show: Boolean) {
        with(binding) {
            // The slide animation starts before the visibility change, so the panel animates in
            // after appearing or out after being hidden. The mask fades the same way, and tapping
            // the mask closes the panel.
            nvrDiscoverCameraControlPopup.startAnimation(
                if (show) {
                    TPAnimationUtils.getInFromBottomAnimation(nvrDiscoverCameraControlPopup.context)
                } else {
                    TPAnimationUtils.getOutFromBottomAnimation(nvrDiscoverCameraControlPopup.context)
                }
            )
            nvrDiscoverCameraControlPopup.visibility = if (show) View.VISIBLE else View.GONE
            nvrDiscoverCameraPopupMask.startAnimation(
                if (show) {
                    TPAnimationUtils.getShowAlphaAnimation()
                } else {
                    TPAnimationUtils.getHiddenAlphaAnimation()
                }
            )
            nvrDiscoverCameraPopupMask.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    // MARK: - Helper Methods
    open fun updateSelectedText() {
        // The label shows the selected count against the free channel count. If the adapter is
        // null, the text is cleared.
        binding.nvrDiscoverCameraConfirm.text = adapter?.let {
            getString(StringRes.common_nvr_camera_selected, it.getSelectedCount(), viewModel.countAvailableChannels())
        }
    }

    open fun updateButtonsEnabled(state: Int) {
        binding.nvrDiscoverCameraConfirm.isEnabled = state != 0
        if (viewModel.channelNo == 5) {
            // The manual-configuration button follows the confirm button's enabled state only for
            // list type 5. Otherwise it is left alone.
            binding.deviceListHelp.isEnabled = state != 0
        }
    }

    open fun setButtonsVisibility(visibility: Int) {
        binding.nvrDiscoverCameraConfirm.visibility = visibility
        if (viewModel.channelNo == 5) {
            // The same list-type rule applies to visibility. For other types, updateEmptyTip keeps
            // this button hidden.
            binding.deviceListHelp.visibility = visibility
        }
    }

    fun updateEmptyTip() {
        // This runs once during setup, so it fixes the button's initial visibility and label for
        // the list type before any discovery state arrives.
        if (viewModel.channelNo == 5) {
            binding.deviceListHelp.visibility = View.VISIBLE
            binding.deviceListHelp.text = getString(StringRes.device_add_full_intelligent_manual_config_operation_text)
        } else {
            binding.deviceListHelp.visibility = View.GONE
        }
    }

}
