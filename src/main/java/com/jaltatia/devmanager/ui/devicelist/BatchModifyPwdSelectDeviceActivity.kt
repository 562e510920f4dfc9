/*
 * Shows a list of devices for a batch login-password change and lets the user tick the online ones
 * before going on to the verify screen. The view model loads the devices and publishes them with a
 * loading flag and a select-all state. The inner adapter draws each row, flips a row's selection
 * on tap and pushes a recomputed select-all state back to the view model. That state enables the
 * title bar's next-step text, which hands the ticked devices to the verify activity.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.devicelist2.BatchModifyPwdSelectViewModel
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.devmanager.ui.bean.BatchModifyPwdSelectDeviceBean
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.devmanager.ui.common.BatchModifyPwdDeviceCover
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPViewUtils
import databinding.ActivityBatchModifyPwdSelectDeviceBinding
import devicelist.getDeviceListManager
import devmanager.R

/**
 * 设备列表 - 批量修改设备登录密码 - 设备选择
 */
class BatchModifyPwdSelectDeviceActivity : BaseVMActivity<BatchModifyPwdSelectViewModel, ActivityBatchModifyPwdSelectDeviceBinding>() {
    /**
     * Built with the activity, so it exists before initRecyclerView attaches it and before the
     * device observer first calls setData.
     */
    private val adapter = DeviceSelectAdapter(this, R.layout.item_device_select)

    /**
     * Result of the recovery check in onCreate; onDestroy passes it back so both callbacks act on
     * the same decision.
     */
    private var intercepted: Boolean = false

    companion object {
        /**
         * The screen takes no extras and always starts with the list the view model loads.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, BatchModifyPwdSelectDeviceActivity::class.java))
        }
    }

    override fun createBinding() = ActivityBatchModifyPwdSelectDeviceBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this)[BatchModifyPwdSelectViewModel::class.java]

    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadDevices()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        binding.nextButton.setOnClickListener(this)
    }

    /**
     * Three observers follow: select-all state drives the header checkbox and the next-step text,
     * the device list swaps between empty and content layouts, and the loading flag drives the
     * spinner.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        // select-all state: 0 = none selected, 1 = all online devices selected, 2 = partly selected
        viewModel.getSelectAllStateLiveData().observe(this) {
            binding.selectAllCheckBox.isChecked = it == 1
            // States 1 and 2 both mean at least one device is ticked, so either enables the
            // next-step text; only 0 disables it.
            updateRightButton(it != 0)
        }

        viewModel.getSelectDeviceLiveData().observe(this) {
            adapter.setData(it)
            // An empty list shows the empty layout with its own background and hides the title
            // divider, while a non-empty list restores the content layout, the list background and
            // the divider.
            if (it.isEmpty()) {
                TPViewUtils.setVisibility(View.VISIBLE, binding.emptyLayout)
                TPViewUtils.setVisibility(View.GONE, binding.contentLayout)
                TPViewUtils.setBackgroundColor(
                    binding.listBackground,
                    ContextCompat.getColor(this, R.color.empty_list_bg)
                )
                binding.titleBar.updateDividerVisibility(View.GONE)
            } else {
                TPViewUtils.setVisibility(View.VISIBLE, binding.contentLayout)
                TPViewUtils.setVisibility(View.GONE, binding.emptyLayout)
                TPViewUtils.setBackgroundColor(
                    binding.listBackground,
                    ContextCompat.getColor(this, R.color.list_bg)
                )
                binding.titleBar.updateDividerVisibility(View.VISIBLE)
            }
        }

        viewModel.getLoadingLiveData().observe(this) {
            showLoading(it)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v) {
            binding.nextButton -> {
                // The next button asks the view model to toggle select-all, and the row checkboxes
                // then follow the state that comes back.
                viewModel.toggleSelectAll()
            }
        }
    }

    fun goToVerify() {
        // Passes only rows whose selectStatus is true, in adapter order, as their inner
        // ModifyPwdDeviceBean objects.
        BatchModifyPwdVerifyActivity.LAUNCHER.start(this, adapter.getSelectedDevices())
    }

    fun showLoading(show: Boolean) {
        if (show) {
            // Hides both the empty and content layouts while loading. Turning loading off hides
            // only the spinner and leaves those layouts to the device list observer.
            TPViewUtils.setVisibility(View.GONE, binding.emptyLayout, binding.contentLayout)
            TPViewUtils.setVisibility(View.VISIBLE, binding.loadingView)
            val animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate)
            binding.loadingView.animation = animation
            animation.start()
        } else {
            // The animation is cancelled and detached so the hidden view does not keep a running
            // rotation.
            binding.loadingView.animation?.let {
                it.cancel()
                binding.loadingView.animation = null
            }
            TPViewUtils.setVisibility(View.GONE, binding.loadingView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper takes over creation, super.onCreate is skipped and nothing else
        // in the activity is set up.
        intercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (intercepted) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When the helper reports that it handled the recovered instance, super.onDestroy is
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) return

        super.onDestroy()
    }

    /**
     * The label never changes. Only its colour and click action change, and the disabled form
     * passes a null action, so tapping it does nothing.
     */
    fun updateRightButton(enabled: Boolean) {
        if (enabled) {
            binding.titleBar.updateRightText(
                getString(R.string.next_step),
                ContextCompat.getColor(this, R.color.rightTextEnabled)
            ) {
                goToVerify()
            }
        } else {
            binding.titleBar.updateRightText(
                getString(R.string.next_step),
                ContextCompat.getColor(this, R.color.rightTextDisabled),
                null
            )
        }
    }

    fun initRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@BatchModifyPwdSelectDeviceActivity)
            adapter = this@BatchModifyPwdSelectDeviceActivity.adapter
        }
    }

    fun initTitleBar() {
        binding.titleBar.apply {
            updateLeftImage {
                finish()
            }
            updateCenterText(getString(R.string.batch_modify_pwd_select_device_title))
            // Starts disabled because nothing is selected until the select-all state is first
            // observed.
            updateRightButton(false)
        }
    }

    inner class DeviceSelectAdapter(context: Context, layout: Int)
        : BaseRecyclerAdapter<BatchModifyPwdSelectDeviceBean>(context, layout) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseRecyclerViewHolder {
            return BaseRecyclerViewHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false)
            )
        }

        /**
         * Does a full bind. It resets visibility, name, cover, background and checkbox for every
         * row, since recycled holders keep the views of whatever row they showed before.
         */
        override fun convert(holder: BaseRecyclerViewHolder, position: Int) {
            if (position >= itemCount) {
                return
            }

            val device = items[position]
            val modifyDevice = device.modifyPwdDeviceBean
            val checkBox = holder.getView<CheckBox>(R.id.batch_modify_pwd_device_selector_cb)
            val deviceCover = holder.getView<BatchModifyPwdDeviceCover>(R.id.batch_modify_pwd_device_cover)
            val channelCover = holder.getView<ChannelCover>(R.id.batch_modify_pwd_channel_cover)
            val imageView = holder.getView<ImageView>(R.id.batch_modify_pwd_device_left_illustration_iv)
            val deviceNameTv = holder.getView<TextView>(R.id.batch_modify_pwd_device_name_tv)
            val subNameTv = holder.getView<TextView>(R.id.batch_modify_pwd_device_sub_name_tv)
            val layout = holder.getView<View>(R.id.batch_modify_pwd_device_layout)
            val activity = this@BatchModifyPwdSelectDeviceActivity

            TPViewUtils.setVisibility(View.VISIBLE, checkBox, deviceNameTv)
            TPViewUtils.setVisibility(View.GONE, imageView)
            TPViewUtils.setText(deviceNameTv, modifyDevice.deviceName)
            val listManager = getDeviceListManager()
            // Looks up the live device-list entry for this row's cloud ID, channel and list type,
            // and feeds it to whichever cover the row shows.
            val deviceForList = listManager
                .getDeviceByChannel(
                    modifyDevice.cloudDeviceID,
                    modifyDevice.channelID,
                    modifyDevice.listType
                )
            // Channel rows show a sub-name and a channel cover built from the channel bean found
            // by channelID. Device rows show the device cover instead.
            if (modifyDevice.isChannel) {
                TPViewUtils.setVisibility(View.VISIBLE, subNameTv, channelCover)
                TPViewUtils.setVisibility(View.GONE, deviceCover)
                TPViewUtils.setText(subNameTv, modifyDevice.relatedDeviceName)
                channelCover.updateChannel(deviceForList.getChannelBeanByID(modifyDevice.channelID), deviceForList.isSupportDeposit(), deviceForList.isSleep())
                channelCover.refreshCover()
            } else {
                TPViewUtils.setVisibility(View.GONE, subNameTv, channelCover)
                TPViewUtils.setVisibility(View.VISIBLE, deviceCover)
                deviceCover.updateDevice(deviceForList)
                deviceCover.refreshCover()
            }
            layout.background = ContextCompat.getDrawable(activity, R.drawable.device_item_bg)
            updateCheckBoxState(checkBox, device)
            layout.setOnClickListener {
                // Reads the current adapter position rather than the bound position, which can be
                // stale. -1 means the holder is no longer in the adapter.
                val pos = holder.adapterPosition
                if (pos != -1 && pos < itemCount) {
                    // Offline rows cannot be selected, so a tap only shows a toast and leaves the
                    // flag unchanged.
                    if (!modifyDevice.isOnline) {
                        activity.showToast2(getString(R.string.device_offline_tip))
                        return@setOnClickListener
                    }
                    // The flag is flipped before getSelectAllState runs, so the count includes
                    // this tap. With 3 online rows and none ticked, one tap gives count 1 against
                    // 3 online, so state 2; ticking the other two gives 3 of 3, so state 1.
                    items[pos].selectStatus = !items[pos].selectStatus
                    activity.viewModel.setSelectAllState(getSelectAllState())
                    // Payload 0 sends the rebind through the partial convert, which refreshes only
                    // the checkbox instead of the covers.
                    notifyItemChanged(pos, 0)
                }
            }
        }

        override fun convert(
            holder: BaseRecyclerViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            if (position >= itemCount) {
                return
            }

            // Only payload 0 is handled, and it rebinds the checkbox from the row's bean. An empty
            // payload list leaves the holder untouched in this override.
            if (payloads.isNotEmpty()) {
                for (pl in payloads) {
                    when (pl) {
                        0 -> {
                            val checkBox = holder.getView<CheckBox>(R.id.batch_modify_pwd_device_selector_cb)
                            updateCheckBoxState(checkBox, items[position])
                        }
                    }
                }
            }
        }

        /**
         * Writes back into the bean as well as the checkbox. Offline rows are forced unticked and
         * disabled, state 1 ticks and state 0 unticks every online row, and any other state keeps
         * the bean's own flag.
         */
        fun updateCheckBoxState(
            checkBox: CheckBox,
            device: BatchModifyPwdSelectDeviceBean
        ) {
            val activity = this@BatchModifyPwdSelectDeviceActivity
            checkBox.isEnabled = true
            if (!device.modifyPwdDeviceBean.isOnline) {
                checkBox.isEnabled = false
                checkBox.isChecked = false
                device.selectStatus = false
            } else if (activity.viewModel.getSelectAllStateLiveData().value == 1) {
                checkBox.isChecked = true
                device.selectStatus = true
            } else if (activity.viewModel.getSelectAllStateLiveData().value == 0) {
                checkBox.isChecked = false
                device.selectStatus = false
            } else {
                checkBox.isChecked = device.selectStatus
            }
        }

        override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
            // Clears any image loaded into deviceImageIv so a recycled holder does not show the
            // previous row's picture.
            TPImageLoaderUtil.getInstance()
                .clearImg(holder.getView<ImageView>(R.id.deviceImageIv))
            super.onViewRecycled(holder)
        }

        // 0 = none selected, 1 = all online devices selected, 2 = partly selected
        fun getSelectAllState(): Int {
            // Returns 0 as soon as nothing is ticked, without counting online rows.
            val selectCount = getSelectedCount()
            if (selectCount == 0) {
                return 0
            }
            var onlineCount = 0
            for (bean in items) {
                if (bean.modifyPwdDeviceBean.isOnline) {
                    onlineCount++
                }
            }
            // Compares ticked rows with online rows. If 2 of 4 rows are online and both are
            // ticked, the result is 1 even though offline rows remain.
            return if (selectCount == onlineCount) {
                1
            } else {
                2
            }
        }

        fun getSelectedDevices(): ArrayList<ModifyPwdDeviceBean> {
            // The selected wrappers are gathered first, then unwrapped in a second pass, which
            // keeps the list order.
            val result = ArrayList<BatchModifyPwdSelectDeviceBean>()
            for (e in items) {
                if (e.selectStatus) {
                    result.add(e)
                }
            }
            return ArrayList<ModifyPwdDeviceBean>().also {
                result.forEach { batchModifyPwdSelectDeviceBean ->
                    it.add(batchModifyPwdSelectDeviceBean.modifyPwdDeviceBean)
                }
            }
        }

        /**
         * Counts every row whose flag is set, with no check that the row is online.
         */
        fun getSelectedCount(): Int {
            var selectCnt = 0
            for (bean in items) {
                if (bean.selectStatus) {
                    selectCnt ++
                }
            }
            return selectCnt
        }
    }
}
