/*
 * Shows the outcome of a batch device activation and lets the user pick devices to send back for
 * activation. launch packs the list type, device list, per-device result codes and password into
 * the Intent. initData2 copies them into DeviceBatchActivateViewModel and asks it to split the
 * results, and the LiveData observers then fill two local lists, activateList and
 * failedActivateList. The view model's progress value (0 or 1) becomes listType, which decides
 * which list the shared adapter shows and whether the select-all row and confirm button appear.
 * Row taps and select-all move a 0/1/2 selection state through the view model, and confirm passes
 * the chosen devices to activateDevices.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityDeviceBatchActivateResultListBinding
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R
import com.jaltatia.tpdeviceaddimplmodule.bean.BeanFromOnvifActivate
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.util.TPViewUtils
import device.add.DeviceBatchActivateViewModel

class DeviceBatchActivateResultListActivity :
    BaseVMActivity<DeviceBatchActivateViewModel, ActivityDeviceBatchActivateResultListBinding>(false) {
    /**
     * Which list the adapter shows: 0 means activateList and any other value means
     * failedActivateList. It is only set by the progress observer, so it stays 0 until the first
     * progress value arrives.
     */
    private var listType = 0
    private val resultAdapter = ActivateResultAdapter()
    /**
     * Set in onCreate from the recovery check and passed to restoreActivityState in onDestroy, so
     * both ends of the lifecycle use the same answer.
     */
    private var redirected: Boolean = false


    /**
     * Launcher
     */
    companion object {
        private val TAG = DeviceBatchActivateResultListActivity::class.java.simpleName
        /**
         * Added to stringList in initView. onDestroy passes stringList to
         * DeviceAddRepository.cancelJobs, so work under this tag stops with the screen.
         */
        private val MULTI_ACTIVATE_REQUEST_TAG = "${TAG}_reqMutilActivate"
        /**
         * Returns the shared tag; because TAG is the simple class name, it reads
         * DeviceBatchActivateResultListActivity_reqMutilActivate.
         */
        fun getRequestTag(): String {
            return MULTI_ACTIVATE_REQUEST_TAG
        }

        /**
         * Starts this screen, and the extra keys used here must match the ones initData2 reads.
         * The device list travels inside a nested Bundle under extra_bundle, while the type,
         * result codes and password sit directly on the Intent.
         */
        fun launch(
            activity: Activity,
            listType: Int,
            selectedIPCList: ArrayList<DeviceBeanFromOnvif>,
            selectedActivateResult: ArrayList<Int>,
            pwd: String
        ) {
            val intent = Intent(activity, DeviceBatchActivateResultListActivity::class.java)
            val bundle = Bundle()

            intent.putExtra("extra_list_type", listType)
            // 使用Parcelable形式进行数据传输。
            bundle.putParcelableArrayList("extra_array_list", selectedIPCList)
            intent.putIntegerArrayListExtra(
                "extra_Integer_array_list", selectedActivateResult
            )
            intent.putExtra("extra_pwd", pwd)

            intent.putExtra("extra_bundle", bundle)
            activity.startActivity(intent)
        }
    }


    /**
     * Rows for list type 0. The success-list observer fills it, it is kept in natural sort order,
     * and confirm removes the selected rows. It is also the base for every selection count in the
     * adapter.
     */
    private val activateList = ArrayList<BeanFromOnvifActivate>()
    /**
     * Rows for list type 1, replaced as a whole on each fail-list update.
     */
    private val failedActivateList = ArrayList<BeanFromOnvifActivate>()
    /**
     * Devices handed to activateDevices. Confirm clears it first, so devices that the progress
     * observer added earlier do not carry over.
     */
    private val selectedDevices = ArrayList<DeviceBeanFromOnvif>()

    private fun setupRecyclerView() {
        binding.rvResultActivate.apply {
            layoutManager = LinearLayoutManager(this@DeviceBatchActivateResultListActivity)
            adapter = resultAdapter
        }
    }

    /**
     * Picks the starting tab from the raw result codes: any negative code selects the failed tab
     * and progress 0, otherwise the success tab and progress 1. For codes [0, -2] that gives
     * progress 0, and for [0, 0] or an empty list it gives progress 1.
     */
    private fun setupTabs() {
        // 根据激活状态列表初始化显示激活成功或失败状态
        val hasAnyFailure =
            viewModel.resultCodeList.any { activateStatus -> activateStatus < 0 }

        if (hasAnyFailure) {
            // 有失败结果，显示失败
            binding.tvTabActivateFailed.setSelected(true)
            binding.tvTabActivateSuccess.setSelected(false)
            viewModel.setProgress(0)

        } else {
            binding.tvTabActivateFailed.setSelected(false)
            binding.tvTabActivateSuccess.setSelected(true)
            viewModel.setProgress(1)
        }

        TPViewUtils.setOnClickListenerTo(this, binding.tvTabActivateFailed, binding.tvTabActivateSuccess)
    }

    override fun initView() {
        stringList.add(MULTI_ACTIVATE_REQUEST_TAG)

    }

    /**
     * Missing extras fall back to type 0, empty lists and an empty password, so the view model
     * fields are non-null before splitActivateResults runs.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.connectType = intent.getIntExtra("extra_list_type", 0)

        viewModel.deviceList = intent.getBundleExtra("extra_bundle")?.getParcelableArrayList("extra_array_list")
            ?: ArrayList()
        viewModel.resultCodeList =
            intent.getIntegerArrayListExtra("extra_Integer_array_list") ?: ArrayList()
        viewModel.password = intent.getStringExtra("extra_pwd") ?: ""

        viewModel.splitActivateResults()
    }

    /**
     * setupTabs sets the first progress value here, and the progress observer then turns that
     * value into listType.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        setupTabs()
        setupRecyclerView()

        // Both views report to this activity's onClick below.
        binding.btnConfirm.setOnClickListener(this)
        binding.tvSelectAll.setOnClickListener(this)
    }

    /**
     * Success and fail lists feed the two local lists, progress switches the visible list,
     * activate status drives the loading dialog, and select-all state drives the checkbox and the
     * confirm button.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.getSuccessList().observe(this) {
            onActivateListChanged(it)
        }
        viewModel.getFailList().observe(this) {
            onFailedListChanged(it)
        }
        viewModel.getProgress().observe(this) {
            onActivateStatusChanged(it)
        }
        viewModel.getActivateStatus().observe(this) {
            onPendingStateChanged(it)
        }
        viewModel.getSelectAllState().observe(this) {
            onSelectAllStateChanged(it)
        }
    }

    /**
     * Adds the incoming rows to activateList, re-sorts it and rebinds. The empty and non-empty
     * views are refreshed only when that list is on screen (listType 0).
     */
    private fun onActivateListChanged(list: ArrayList<BeanFromOnvifActivate>?) {
        list?.let { activateList.addAll(it) }
        sortActivateList(activateList)
        resultAdapter.notifyDataSetChanged()
        if (listType == 0) {
            updateActivateView()
        }
    }

    /**
     * Clears failedActivateList before copying, so a null value leaves it empty; the list is then
     * sorted and rebound.
     */
    private fun onFailedListChanged(list: ArrayList<BeanFromOnvifActivate>?) {
        failedActivateList.clear()
        list?.let { failedActivateList.addAll(it) }
        sortActivateList(failedActivateList)
        resultAdapter.notifyDataSetChanged()
        if (listType == 1) {
            updateFailedView()
        }
    }

    /**
     * For 0, confirm is shown only when activateList has rows, and devices of rows already marked
     * selected go into selectedDevices. For 1, confirm is hidden. status must be non-null because
     * of the !!. listType is assigned after the view updates, so the final notifyDataSetChanged
     * binds the newly chosen list.
     */
    private fun onActivateStatusChanged(status: Int?) {
        when (status) {
            0 -> {
                updateActivateView()
                if (activateList.isEmpty()) {
                    binding.btnConfirm.setVisibility(View.GONE)
                } else {
                    binding.btnConfirm.setVisibility(View.VISIBLE)
                    activateList.forEach { activate ->
                        if (activate.selectedStatus) {
                            selectedDevices.add(activate.deviceBeanFromOnvif)
                        }
                    }
                    resultAdapter.notifyDataSetChanged()
                }
            }

            1 -> {
                updateFailedView()
                binding.btnConfirm.setVisibility(View.GONE)
            }
        }
        listType = status!!
        resultAdapter.notifyDataSetChanged()
    }

    /**
     * 0 shows a loading text with an empty string. 1 dismisses it and reopens a tab: an empty
     * activateList chooses the success tab and progress 1, otherwise the failed tab and progress
     * 0. A toast then reports failedCount when it is not zero.
     */
    private fun onPendingStateChanged(state: Int?) {
        when (state) {
            0 -> {
                showLoadingText("")
            }

            1 -> {
                dismissLoading()
                if (activateList.isEmpty()) {
                    binding.tvTabActivateFailed.setSelected(false)
                    binding.tvTabActivateSuccess.setSelected(true)
                    viewModel.setProgress(1)
                } else {
                    binding.tvTabActivateFailed.setSelected(true)
                    binding.tvTabActivateSuccess.setSelected(false)
                    viewModel.setProgress(0)
                }
                if (viewModel.failedCount != 0) {
                    showToast2(getString(R.string.device_add_activate_device_failed_text,viewModel.failedCount))
                }
            }
        }
    }

    /**
     * The select-all box is checked only for state 1, and confirm is enabled for any state but 0.
     * The rebind lets onBindViewHolder apply the state to every row. A null value throws at the
     * !!.
     */
    private fun onSelectAllStateChanged(isAllSelected: Int?) {
        binding.cbSelectAll.isChecked = isAllSelected == 1
        setConfirmEnabled(isAllSelected!!)
        resultAdapter.notifyDataSetChanged()
    }

    private fun setConfirmEnabled(selectedCount: Int) {
        binding.btnConfirm?.isEnabled = selectedCount != 0
    }

    
    /**
     * Sorts in place by the elements' natural order and returns the same list; both callers ignore
     * the return value.
     */
    private fun sortActivateList(
        activateList: ArrayList<BeanFromOnvifActivate>,
    ): ArrayList<BeanFromOnvifActivate> {
        activateList.sort()
        return activateList
    }

    /**
     * Shows select-all and the list when activateList has rows; otherwise it hides both and shows
     * the empty view with the empty-activate text.
     */
    private fun updateActivateView() {
        if (activateList.isEmpty()) {
            //激活设备为空，显示为空视图
            binding.tvSelectAll.setVisibility(View.GONE)
            binding.rvResultActivate.setVisibility(View.GONE)
            binding.llEmptyContent.setVisibility(View.VISIBLE)

            binding.tvEmptyText.text = getString(R.string.device_add_activate_empty_text)
        } else {
            binding.tvSelectAll.setVisibility(View.VISIBLE)
            binding.rvResultActivate.setVisibility(View.VISIBLE)
            binding.llEmptyContent.setVisibility(View.GONE)
        }
    }

    /**
     * Select-all is hidden for this list in every case; an empty failedActivateList swaps the list
     * for the empty view.
     */
    private fun updateFailedView() {
        binding.tvSelectAll.setVisibility(View.GONE)

        if (failedActivateList.isEmpty()) {
            binding.rvResultActivate.setVisibility(View.GONE)
            binding.llEmptyContent.setVisibility(View.VISIBLE)

            binding.tvEmptyText.text = getString(R.string.device_add_activate_failed_empty_text)
        } else {
            binding.rvResultActivate.setVisibility(View.VISIBLE)
            binding.llEmptyContent.setVisibility(View.GONE)
        }
    }

    // 创建ViewModel
    override fun createViewModel(): DeviceBatchActivateViewModel {
        return ViewModelProvider(this)[DeviceBatchActivateViewModel::class.java]
    }

    // 创建Binding
    override fun createBinding(): ActivityDeviceBatchActivateResultListBinding {
        return ActivityDeviceBatchActivateResultListBinding.inflate(layoutInflater)
    }

    /**
     * Initialize title bar and its click listeners
     */
    private fun initTitleBar() {
        binding.titleBar.apply {
            updateCenterText(
                getString(R.string.device_batch_activate_title),
                ContextCompat.getColor(context, R.color.title_bar_center_text),
                null
            )
            updateLeftImage(0) { onTitleLeftClick(it) }
            updateDividerVisibility(View.GONE)
            // The right-hand text opens the device manager screen through navigateToDeviceManager.
            updateRightText(
                getString(R.string.add_device_add),
                ContextCompat.getColor(context, R.color.title_bar_right_text)
            ) { onTitleRightClick(it) }
        }
    }

    /**
     * Title bar back button click handler
     */
    private fun onTitleLeftClick(v: View) {
        // Routes to the empty onBackPressed below, so this icon does not leave the screen, just as
        // the system back key does not.
        onBackPressed()
    }

    /**
     * Override back button behavior - prevent default navigation
     */
    override fun onBackPressed() {
    }

    /**
     * Title bar right text click handler
     */

    private fun onTitleRightClick(v: View?) {
        navigateToDeviceManager()
    }

    /**
     * Navigate to device manager
     */
    private fun navigateToDeviceManager() {
        // Navigate to device manager using ARouter
        ARouter.getInstance()
            .build("/ModuleMine/MineDeviceManagerActivity")
            .withFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            .navigation(this)
    }

    /**
     * The failed tab sets progress 0 and the success tab sets progress 1, the same mapping used by
     * setupTabs and onPendingStateChanged.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            // Moves every selected row out of activateList into a freshly cleared selectedDevices,
            // then calls activateDevices. For example, rows A, B and C with A and C selected leave
            // only B in the list and send [A, C].
            binding.btnConfirm -> {
                //创建新列表避免ConcurrentModificationException
                val activateListCopy = ArrayList<BeanFromOnvifActivate>()
                activateList.forEach { activateListCopy.add(it) }
                selectedDevices.clear()
                activateListCopy.forEach { activate ->
                    if (activate.selectedStatus) {
                        selectedDevices.add(activate.deviceBeanFromOnvif)
                        activateList.remove(activate)
                    }
                }
                viewModel.activateDevices(selectedDevices)
            }

            binding.tvTabActivateFailed -> {
                binding.tvTabActivateFailed.setSelected(true)
                binding.tvTabActivateSuccess.setSelected(false)
                viewModel.setProgress(0)
            }

            binding.tvTabActivateSuccess -> {
                binding.tvTabActivateFailed.setSelected(false)
                binding.tvTabActivateSuccess.setSelected(true)
                viewModel.setProgress(1)
            }

            binding.tvSelectAll -> {
                viewModel.toggleSelectAll()


            }

        }
    }

    /**
     * Adapter for device list RecyclerView
     */
    inner class ActivateResultAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Counts whichever list listType points at; any value other than 0 means the failed list.
         */
        override fun getItemCount(): Int {
            return if (listType == 0) {
                activateList.size
            } else {
                failedActivateList.size
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(this@DeviceBatchActivateResultListActivity)
                .inflate(
                    R.layout.item_device_batch_activate_result,
                    parent, false
                )
            return ResultViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ResultViewHolder) {
                val cameralist = if (listType == 0) {
                    activateList
                } else {
                    failedActivateList
                }
                with(holder) {
                    // All five views are made visible on every bind, so a recycled row starts from
                    // the same state before the result branch hides the checkbox of a successful
                    // row.
                    selectCheckBox.visibility = View.VISIBLE
                    cameraImageView.visibility = View.VISIBLE
                    nameTextView.visibility = View.VISIBLE
                    ipTextView.visibility = View.VISIBLE
                    statusTextView.visibility = View.VISIBLE

                    ipTextView.text =
                        cameralist[position].deviceBeanFromOnvif.ip
                    itemLayout.background =
                        ContextCompat.getDrawable(this@DeviceBatchActivateResultListActivity,
                            R.drawable.item_activate_result_bg)

                    var drawable: Drawable? =
                        ContextCompat.getDrawable(this@DeviceBatchActivateResultListActivity,
                            R.drawable.ic_activate_status)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                    val result = cameralist[position].activate
                    // when takes the first matching branch. 0 shows the success text, disables the
                    // row and hides its checkbox; -600103 and -2 show the failed text; -699999
                    // through -600000 and -15 show the password-mismatch text; any other code
                    // shows the unknown text. So -600103, although it lies inside that range,
                    // shows the failed text.
                    when (result) {
                        0 -> {
                            //激活成功，不可点击，不可选中
                            statusTextView.setCompoundDrawables(null, null, null, null)
                            statusTextView.text = getString(R.string.device_add_activate_success_text)
                            statusTextView.setTextColor(ContextCompat.getColor(this@DeviceBatchActivateResultListActivity,R.color.activate_status_success))
                            itemLayout.isEnabled = false
                            selectCheckBox.visibility = View.GONE
                        }
                        -600103, -2 -> {
                            statusTextView.setCompoundDrawables(null, null, null, null)
                            statusTextView.text = getString(R.string.device_add_activate_failed_text)
                            statusTextView.setTextColor(ContextCompat.getColor(this@DeviceBatchActivateResultListActivity,R.color.activate_status_failed))
                            itemLayout.isEnabled = true
                            selectCheckBox.visibility = View.VISIBLE
                        }

                        in -699999 until -599999, -15 -> {
                            statusTextView.setCompoundDrawables(null, null, null, null)
                            statusTextView.text = getString(R.string.device_add_password_mismatch)
                            statusTextView.setTextColor(ContextCompat.getColor(this@DeviceBatchActivateResultListActivity,R.color.activate_status_failed))
                            itemLayout.isEnabled = true
                            selectCheckBox.visibility = View.VISIBLE
                        }

                        else -> {
                            //其他失败情况
                            statusTextView.setCompoundDrawables(null, null, null, null)
                            statusTextView.text = getString(R.string.device_add_activate_unknown_text)
                            statusTextView.setTextColor(ContextCompat.getColor(this@DeviceBatchActivateResultListActivity,R.color.activate_status_failed))
                            itemLayout.isEnabled = true
                            selectCheckBox.visibility = View.VISIBLE
                        }
                    }

                    // State 1 checks every bound row and state 0 unchecks it, and both write into
                    // the row's selectedStatus too. Any other value, such as 2, only shows each
                    // row's own selectedStatus.
                    val isAllSelected = viewModel.getSelectAllState().value
                    if (isAllSelected == 1) {
                        selectCheckBox.isChecked = true
                        cameralist[position].selectedStatus = true
                    } else if (isAllSelected == 0) {
                        selectCheckBox.isChecked = false
                        cameralist[position].selectedStatus = false
                    } else {
                        if (!cameralist[position].selectedStatus) {
                            selectCheckBox.isChecked = false
                        } else if (cameralist[position].selectedStatus) {
                            selectCheckBox.isChecked = true
                        }
                    }

                    // Reads the adapter position when the click happens, and ignores NO_POSITION
                    // (-1). It then toggles the row and recomputes the select-all state from
                    // activateList.
                    itemLayout.setOnClickListener { v ->
                        val position = (holder as ResultViewHolder).adapterPosition
                        if (position == -1) {
                            return@setOnClickListener
                        }
                        // With three rows and two selected, selecting the third makes the count
                        // equal the size, so the state becomes 1. Deselecting one of two selected
                        // rows leaves one, so the state becomes 2.
                        if (!cameralist[position].selectedStatus) {
                            cameralist[position].selectedStatus = true
                            //如果为全部选中状态
                            if (getSelectionState() == 1) {
                                viewModel.setSelectAllState(1)
                            } else {
                                //若为全部没选中，或部分选中item状态，有选中item，则设置为部分选中item状态
                                viewModel.setSelectAllState(2)
                            }
                        } else if (cameralist[position].selectedStatus) {
                            cameralist[position].selectedStatus = false
                            if (getSelectionState() == 0) {
                                //如果为全部没选中
                                viewModel.setSelectAllState(0)
                            } else {
                                //若为全部选中，或部分选中item状态，无选中item，则设置为部分选中item状态
                                viewModel.setSelectAllState(2)
                            }
                        }
                        // Rebinds every row so checkboxes reflect the new selectedStatus and
                        // select-all state.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * Get the selection state of all items
         * @return 0 = none selected, 1 = all selected, 2 = partial selected
         */

        fun getSelectionState(): Int {
            // Counts against activateList whatever listType is. The zero check comes first, so an
            // empty list reports 0 rather than 1.
            val selectedCount = getSelectedCount()
            return when {
                selectedCount == 0 -> 0 // none selected
                selectedCount == activateList.size -> 1 // all selected
                else -> 2 // partial selected
            }
        }


        /**
         * Get the count of selected items
         */
        fun getSelectedCount(): Int {
            return activateList.count { it.selectedStatus }
        }
    }

    /**
     *  Create the view holder for ActivateResultAdapter
     */

    inner class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectCheckBox: CheckBox
        val cameraImageView: ImageView
        val nameTextView: TextView
        val ipTextView: TextView
        val statusTextView: TextView
        val itemLayout: View

        /**
         * Looks the row's views up once per holder, so binding does not search the item layout
         * again.
         */
        init {
            selectCheckBox = view.findViewById(R.id.avtivate_ipc_selector_cb)
            cameraImageView = view.findViewById(R.id.avtivate_ipc_left_iv)
            nameTextView = view.findViewById(R.id.avtivate_ipc_name_tv)
            ipTextView = view.findViewById(R.id.avtivate_ipc_ip_tv)
            statusTextView = view.findViewById(R.id.avtivate_ipc_status_tv)
            itemLayout = view.findViewById(R.id.avtivate_ipc_constraintlayout)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper reports a redirect, the method returns before super.onCreate,
        // so none of the base setup runs; the flag is kept for onDestroy.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState reports that it handled this instance, both super.onDestroy
        // and the job cancellation are skipped. Otherwise the tag list is cancelled after the base
        // teardown.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
        //界面销毁取消请求
        DeviceAddRepository.cancelJobs(stringList)
    }
}
