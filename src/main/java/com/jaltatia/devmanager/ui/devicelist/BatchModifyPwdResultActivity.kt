/*
 * Shows the outcome of a batch password change and lets the user pick devices from the failed list
 * to submit again. The intent extras seed the view model, and its LiveData drives the screen.
 * canSubmit switches between the failed list and the queued list, selectMode keeps the select-all
 * box, the confirm button and selectedDevices in step, showResult moves to the next step, and
 * successCount raises a toast. Row taps in DeviceAdapter toggle selectedDevices and push a
 * recomputed selection state back to the view model. The confirm button then hands the selection
 * to a verify screen, a verify-code screen or the view model, depending on isFromVerify and
 * lastTimePwd.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Context
import android.content.Intent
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

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.bean.BatchModifyPwdSelectDeviceBean
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.devmanager.ui.common.BatchModifyPwdDeviceCover
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils

import databinding.ActivityBatchModifyPwdResultBinding
import devicelist.getDeviceListManager
import devmanager.R
import dialogs.showGoToDeviceManagerDialog
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.devicelist2.BatchModifyPwdViewModel

class BatchModifyPwdResultActivity : BaseVMActivity<BatchModifyPwdViewModel, ActivityBatchModifyPwdResultBinding>(false) {

    /**
     * Set in onCreate from the recovery check and passed back in onDestroy, so both lifecycle ends
     * branch on the same decision.
     */
    private var isRedirected: Boolean = false
    /**
     * An inner class, so row clicks can reach this activity's selectedDevices and view model; rows
     * are fed either the failed list or the queued list.
     */
    private val adapter = DeviceAdapter(this, R.layout.item_com_input_pwd_device)
    /**
     * Device beans of the rows checked on the failed tab, mirrored in each row's selectStatus; its
     * size compared with the failed list size gives the selection state.
     */
    private val selectedDevices = ArrayList<ModifyPwdDeviceBean>()
    /**
     * Read once in initData2; the title, back handling, the right title action, the confirm button
     * and goToNextStep all branch on it.
     */
    private var isFromVerify: Boolean = false
    /**
     * When empty, confirm asks the view model to run the modification directly; otherwise the
     * selection and this value go to the verify-code screen.
     */
    private var lastTimePwd: String = ""

    override fun createBinding(): ActivityBatchModifyPwdResultBinding {
        return ActivityBatchModifyPwdResultBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BatchModifyPwdViewModel {
        return ViewModelProvider(this)[BatchModifyPwdViewModel::class.java]
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty list, so the view model never receives null.
        val devices = intent.getParcelableArrayListExtra<ModifyPwdDeviceBean>("extra_batch_modify_pwd_device_list") ?: arrayListOf()
        viewModel.allDevices = devices
        isFromVerify = intent.getBooleanExtra("extra_batch_modify_pwd_is_from_verify", false)
        lastTimePwd = intent.getStringExtra("extra_batch_modify_pwd_last_time_pwd") ?: ""

        // Runs after allDevices is assigned, so the sort works on the list from the intent.
        viewModel.sortDevicesByStatus()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initSelectAllTabs()
        initRecyclerView()

        binding.confirmTv.setOnClickListener(this)
        // Starts disabled; only the selectMode observer enables it, once selectMode is not 0.
        binding.confirmTv.isEnabled = false
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // canSubmit works as the tab switch: true shows the queued list, false shows the failed
        // list.
        viewModel.canSubmit.observe(this) { enabled -> onDeviceListUpdatedCallback(enabled) }
        viewModel.selectMode.observe(this) { selectMode -> onSelectStatusChangedCallback(selectMode) }
        // Takes the same path as the right title action, but with showProcessing set.
        viewModel.showResult.observe(this) { showFinish -> onVerifySuccessCallback(showFinish) }
        // A count of 0 gives the failure toast; any other value is formatted into the success
        // text.
        viewModel.successCount.observe(this) { successCount -> onModifyErrorCallback(successCount) }
    }

    private fun onSelectStatusChangedCallback(selectMode: Int) {
        // Mode 1 checks the select-all box; mode 0 disables confirm, while modes 1 and 2 enable
        // it.
        binding.selectAllCb.isChecked = selectMode == 1
        binding.confirmTv.isEnabled = selectMode != 0

        // Runs after the views are updated, so selectedDevices and the row check states follow the
        // new mode.
        onSelectionStateChanged(selectMode)
    }

    private fun onVerifySuccessCallback(showFinish: Boolean) {
        if (showFinish) {
            goToNextStep(true)
        }
    }

    private fun onModifyErrorCallback(successCount: Int?) {
        if (successCount == 0) {
            showToast(getString(R.string.gw_modify_password_fail))
        } else {
            showToast(getString(R.string.gw_modify_password_success, successCount))
        }
    }

    private fun onDeviceListUpdatedCallback(canSubmit: Boolean) {
        if (canSubmit) {
            adapter.setData(viewModel.queuedDevices)
            showAllResultViews()
        } else {
            adapter.setData(viewModel.failedDevices)
            showPartialResultViews()
        }

        // The summary does not depend on the tab. With 2 queued and 3 failed, the partial text is
        // formatted with 2 and 3; with 0 queued, the all-failed text is shown.
        val resultText = if (viewModel.queuedDevices.isEmpty()) {
            getString(R.string.dm_batch_modify_all_failed)
        } else {
            getString(R.string.dm_batch_modify_partially_succeeded, viewModel.queuedDevices.size, viewModel.failedDevices.size)
        }
        TPViewUtils.setText(binding.resultTv, resultText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 用返回的设备列表刷新结果
        if (resultCode == 1 && (requestCode == 1109 || requestCode == 1110)) {
            // Merges only for result code 1 from request codes 1109 or 1110; a result without a
            // list merges an empty one.
            val devices = data?.getParcelableArrayListExtra<ModifyPwdDeviceBean>("extra_batch_modify_pwd_device_list") ?: arrayListOf()
            viewModel.mergeResults(devices)
        }
    }

    override fun onBackPressed() {
        // In the verify flow, leaving needs confirmation through a dialog; otherwise it goes
        // straight to the device manager.
        if (isFromVerify) {
            showGoToDeviceManagerDialog(this, supportFragmentManager, "tag_batch_modify_pwd_result_back_tip_dialog")
        } else {
            navigateToDeviceManager()
        }
    }

    fun initTitleBar() {
        // In the verify flow, the title from the layout is kept.
        if (!isFromVerify) {
            binding.titleTv.text = getString(R.string.dm_batch_modify_password)
        }

        val titleBar = binding.titleBar
        titleBar.updateDividerVisibility(View.GONE)
        // The right text is empty outside the verify flow, so the action it carries appears only
        // there.
        val rightText = if (isFromVerify) getString(R.string.dm_later) else ""
        titleBar.updateRightText(
            rightText,
            ContextCompat.getColor(this, R.color.dm_color_g8)
        ) { onRightTextClicked(it) }
        // Routed through onBackPressed, so the arrow follows the same dialog rule as the system
        // back.
        titleBar.updateLeftImage { onLeftImageClicked(it) }
    }

    private fun onLeftImageClicked(view: View) {
        onBackPressed()
    }

    private fun onRightTextClicked(view: View) {
        // 仅从验证流程进入时才有右上角的按钮
        goToNextStep(false)
    }

    /**
     * showProcessing only matters outside the verify flow. Inside it, the queued entries are
     * unwrapped to their ModifyPwdDeviceBean and passed to the modify screen.
     */
    private fun goToNextStep(showProcessing: Boolean) {
        if (isFromVerify) {
            val modifyQueue = viewModel.queuedDevices
            val modifyRequestDeviceBean = ArrayList<ModifyPwdDeviceBean>().apply {
                modifyQueue.forEach { device ->
                    add(device.modifyPwdDeviceBean)
                }
            }
            BatchModifyPwdModifyActivity.start(this, modifyRequestDeviceBean)
        } else {
            if (showProcessing) {
                // 显示Toast并跳转到设备管理页
                showToastWithDelay(getString(R.string.gw_modify_password_success, viewModel.queuedDevices.size))
            }
            navigateToDeviceManager()
        }
    }

    private fun navigateToDeviceManager() {
        // With CLEAR_TOP and SINGLE_TOP, an existing device manager instance in the task is reused
        // and the activities above it are finished.
        ARouter.getInstance()
            .build("/ModuleMine/MineDeviceManagerActivity")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(this)
    }

    private fun initRecyclerView() {
        binding.deviceRv.apply {
            layoutManager = LinearLayoutManager(this@BatchModifyPwdResultActivity)
            // Qualified so the activity's adapter field is used, not the RecyclerView's own
            // adapter property.
            adapter = this@BatchModifyPwdResultActivity.adapter
        }
    }

    private fun initSelectAllTabs() {
        // 默认选中第一个tab
        binding.failedTab.apply {
            // The failed tab starts selected, matching the failed-list branch of
            // onDeviceListUpdatedCallback.
            isSelected = true
            setOnClickListener(this@BatchModifyPwdResultActivity)
        }

        binding.allTab.apply {
            isSelected = false
            setOnClickListener(this@BatchModifyPwdResultActivity)
        }
    }

    override fun onClick(v: View) {
        // Every click is tracked before it is dispatched.
        TrackProxy.trackClick(v)
        // Only the confirm button submits the selection; the tabs and select-all go through the
        // when below.
        val trackEvent = v == binding.confirmTv
        if (trackEvent) {
            if (isFromVerify) {
                // 跳转到二次验证页
                BatchModifyPwdVerifyActivity.startForResult(this, selectedDevices, true)
            } else {
                if (lastTimePwd.isEmpty()) {
                    // With no previous password, the view model performs the change on the
                    // selected devices itself.
                    viewModel.startBatchModify(selectedDevices)
                } else {
                    BatchModifyPwdByVerifyCodeActivity.start(this, selectedDevices, lastTimePwd)
                }
            }
            // Resetting to mode 0 lets the observer clear selectedDevices and the checks, and
            // disable confirm.
            viewModel.setSelectMode(0)
        } else {
            when(v) {
                binding.failedTab -> viewModel.setCanSubmit(false)
                binding.allTab -> viewModel.setCanSubmit(true)
                // Listens only after showPartialResultViews has attached the listener for a
                // non-empty failed list.
                binding.selectAllLayout -> viewModel.toggleSelectMode()
                else -> {}
            }
        }
    }

    fun onItemSelectClicked(holder: BaseRecyclerViewHolder, adapter: DeviceAdapter, activity: BatchModifyPwdResultActivity, selectTb: CheckBox, v: View) {
        val position = holder.adapterPosition
        // -1 is RecyclerView's no-position value for a row being removed; the guard keeps stale
        // taps from indexing items.
        if (position == -1 || position >= adapter.itemCount) {
            return
        }

        val bean = adapter.items[position]
        val device = bean.modifyPwdDeviceBean

        // A tap toggles membership: a device already selected is removed, otherwise it is added.
        val isSelected = if (activity.selectedDevices.contains(device)) {
            activity.selectedDevices.remove(device)
            false
        } else {
            activity.selectedDevices.add(device)
            true
        }

        selectTb.isChecked = isSelected
        bean.selectStatus = isSelected

        // The observer then computes the same state and returns early in onSelectionStateChanged,
        // so the selection made here is kept.
        activity.viewModel.setSelectMode(activity.getSelectionState())
    }

    /**
     * @return
     * 0 什么都没选中
     * 1 全选
     * 2 部分选中
     */
    private fun getSelectionState(): Int = when(selectedDevices.size){
        0 -> 0
        // Compares the selection count with the failed list size. With 3 failed, 3 selected gives
        // 1 and 1 selected gives 2. An empty selection yields 0 even when the failed list is
        // empty.
        viewModel.failedDevices.size -> 1
        else -> 2
    }

    fun onSelectionStateChanged(selectState: Int) {
        // If the state already matches, as after a row tap, the current selection stays untouched.
        if (getSelectionState() == selectState) return

        // Rebuilds from scratch: mode 1 selects every failed device, and any other mode leaves all
        // of them unselected.
        selectedDevices.clear()
        viewModel.failedDevices.forEach { device ->
            device.selectStatus = selectState == 1
            if (device.selectStatus) {
                selectedDevices.add(device.modifyPwdDeviceBean)
            }
        }

        // Redraws only while the failed tab is shown; the queued list on the other tab is left as
        // is.
        if (viewModel.canSubmit.value == false) {
            adapter.setData(viewModel.failedDevices)
        }
    }

    private fun showPartialResultViews() {
        binding.failedTab.isSelected = true
        binding.allTab.isSelected = false

        // An empty failed list shows the all-success empty page and hides the list, select-all and
        // confirm.
        if (viewModel.failedDevices.isEmpty()) {
            // 如果没有失败设备，显示空页面
            TPViewUtils.setVisibility(View.VISIBLE, binding.emptyLayout)
            TPViewUtils.setVisibility(View.GONE, binding.deviceRv, binding.selectAllLayout, binding.confirmTv)
            TPViewUtils.setText(binding.emptyTv, R.string.dm_batch_modify_all_success)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding.deviceRv, binding.selectAllLayout, binding.confirmTv)
            TPViewUtils.setVisibility(View.GONE, binding.emptyLayout)
            // The select-all listener is attached here, only when there are failed rows to select.
            binding.selectAllLayout.setOnClickListener(this)
        }
    }

    private fun showAllResultViews() {
        binding.failedTab.isSelected = false
        binding.allTab.isSelected = true

        // The queued tab is read-only: confirm and select-all are hidden, and the selection is
        // reset to mode 0.
        TPViewUtils.setVisibility(View.GONE, binding.confirmTv, binding.selectAllLayout)

        // 切换tab时，取消掉所有已经选中的设备
        viewModel.setSelectMode(0)

        if (viewModel.queuedDevices.isEmpty()) {
            // 如果列表为空，显示空页面
            TPViewUtils.setVisibility(View.VISIBLE, binding.emptyLayout)
            TPViewUtils.setVisibility(View.GONE, binding.deviceRv)
            TPViewUtils.setText(binding.emptyTv, R.string.dm_batch_modify_success_list_empty)
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, binding.deviceRv)
            TPViewUtils.setVisibility(View.GONE, binding.emptyLayout)
        }
    }

    /**
     * Binds BatchModifyPwdSelectDeviceBean rows, whose selectStatus holds each row's check state
     * across rebinds.
     */
    inner class DeviceAdapter(context: Context, layoutResId: Int) : BaseRecyclerAdapter<BatchModifyPwdSelectDeviceBean>(context, layoutResId) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
            val v = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            return BaseRecyclerViewHolder(v)
        }

        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            // Skips positions beyond the current item count.
            if (position >= itemCount) return
            val device = items[position].modifyPwdDeviceBean
            val selectStatus = items[position].selectStatus

            val selectTb = holder.getView<CheckBox>(R.id.batch_modify_pwd_device_selector_cb)
            val coverIv = holder.getView<BatchModifyPwdDeviceCover>(R.id.batch_modify_pwd_device_cover)
            val coverCc = holder.getView<ChannelCover>(R.id.batch_modify_pwd_channel_cover)
            val typeIv = holder.getView<ImageView>(R.id.batch_modify_pwd_device_left_illustration_iv)
            val nameTv = holder.getView<TextView>(R.id.batch_modify_pwd_device_name_tv)
            val ipTv = holder.getView<TextView>(R.id.batch_modify_pwd_device_sub_name_tv)
            val statusTv = holder.getView<TextView>(R.id.batch_modify_pwd_device_status_tv)
            val layout = holder.getView<View>(R.id.batch_modify_pwd_device_layout)

            // Recycled views are reset to a default before each bind; the status branch below then
            // hides the checkbox where needed.
            TPViewUtils.setVisibility(View.VISIBLE, selectTb, typeIv, statusTv, ipTv)
            TPViewUtils.setVisibility(View.GONE, coverIv, coverCc)

            TPViewUtils.setText(nameTv, device.deviceName)
            TPViewUtils.setText(ipTv, device.ip)

            setDeviceIcon(device, typeIv)

            // Statuses 1 and 2 hide the checkbox and disable the row, so a disabled row delivers
            // no click. Statuses 3, 4, 5 and any other value stay selectable and show the stored
            // selectStatus.
            when(device.modifyStatus) {
                1 -> {
                    TPViewUtils.setVisibility(View.GONE, selectTb)
                    TPViewUtils.setText(statusTv, R.string.dm_batch_modify_expired)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g15))
                    layout.isEnabled = false
                }
                2 -> {
                    TPViewUtils.setVisibility(View.GONE, selectTb)
                    TPViewUtils.setText(statusTv, R.string.devicemanager_offline)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g15))
                    layout.isEnabled = false
                }
                3 -> {
                    TPViewUtils.setText(statusTv, R.string.dm_old_password_error)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g3))
                    selectTb.isChecked = selectStatus
                    selectTb.isEnabled = true
                    layout.isEnabled = true
                }
                4 -> {
                    TPViewUtils.setText(statusTv, R.string.dm_weak_password)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g3))
                    selectTb.isChecked = selectStatus
                    selectTb.isEnabled = true
                    layout.isEnabled = true
                }
                5 -> {
                    TPViewUtils.setText(statusTv, R.string.gw_password_is_in_last_three)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g3))
                    selectTb.isChecked = selectStatus
                    selectTb.isEnabled = true
                    layout.isEnabled = true
                }
                else -> {
                    TPViewUtils.setText(statusTv, R.string.dm_fail)
                    TPViewUtils.setTextColor(statusTv, ContextCompat.getColor(this@BatchModifyPwdResultActivity, R.color.dm_color_g3))
                    selectTb.isChecked = selectStatus
                    selectTb.isEnabled = true
                    layout.isEnabled = true
                }
            }
            // Reset on every bind; the holder's position is read at click time, not captured here.
            layout.setOnClickListener {
                onItemSelectClicked(holder, this@DeviceAdapter, this@BatchModifyPwdResultActivity, selectTb, it)
            }
        }

        fun setDeviceIcon(deviceForManage: ModifyPwdDeviceBean, deviceIcon: ImageView) {
            // Channel entries always get the camera icon, without a device lookup.
            if (deviceForManage.isChannel)
                deviceIcon.setImageResource(R.drawable.devicemanager_device_type_icon_camera)
            else {
                val deviceInfo =
                    getDeviceListManager().getDeviceByChannel(
                        deviceForManage.cloudDeviceID,
                        deviceForManage.channelID,
                        deviceForManage.listType
                    )
                // The first matching check wins, so a device that is both a robot and a camera
                // display gets the robot icon.
                when {
                    deviceInfo.isRobot() -> deviceIcon.setImageResource(R.drawable.icon_robot)
                    deviceInfo.isCameraDisplay -> deviceIcon.setImageResource(R.drawable.icon_camera_device)
                    deviceInfo.isStrictNVRDevice -> deviceIcon.setImageResource(R.drawable.icon_nvr)
                    deviceInfo.getSubType() == 4 -> deviceIcon.setImageResource(
                        R.drawable.icon_nova)
                    deviceInfo.isDoorbellDevice -> deviceIcon.setImageResource(R.drawable.icon_doorbell)
                    else -> deviceIcon.setImageResource(R.drawable.devicemanager_device_type_icon_camera)
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity, selectDeviceList: ArrayList<ModifyPwdDeviceBean>, isFromVerify: Boolean, lastTimePwd: String = "") {
            // The keys match those read in initData2; the default empty lastTimePwd selects the
            // direct-modify path on confirm.
            val intent = Intent(activity, BatchModifyPwdResultActivity::class.java)
                .putExtra("extra_batch_modify_pwd_device_list", selectDeviceList)
                .putExtra("extra_batch_modify_pwd_is_from_verify", isFromVerify)
                .putExtra("extra_batch_modify_pwd_last_time_pwd", lastTimePwd)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is not called and no setup runs.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)

        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(
                this,
                isRedirected
            )
        ) {
            return
        }
        super.onDestroy()
    }
}
