/*
 * Shows the channels of one device as a selectable list and starts batch actions on the selected
 * ones. initData2 reads the device id and index from the launch intent, looks up the device and
 * asks the view model to refresh. The observers in observeViewModel then append the results to
 * channelInfos and ipcList, which the inner adapter draws position by position. Each entry keeps
 * its own selectedStatus, and the view model's select-all state (0 none, 1 all, 2 partial) is a
 * summary of it; that state sets the title bar text and enables the settings button, and when it
 * is 0 or 1, binding a row overwrites that row's flag. Each batch action, whether it comes from
 * the bottom dialog or from a child screen's result, ends by writing an edit type into the intent
 * and finishing with result 1.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.tester

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ActivityTesterEditIpcListBinding
import com.jaltatia.tpdeviceaddimplmodule.bean.ChannelForDeviceAddBean
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.view.devicecover.ChannelCover
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerViewAdapter
import com.jaltatia.util.TPViewUtils
import device4.Device
import device4.DeviceChannel
import app.deviceadd.DeviceAddRepository
import deviceadd.R
import app.deviceadd.ServiceLocator
import upgrade.ChannelUpgradeViewModel
import app.utils.AppRecoveryUtils

/**
 * The generic arguments fix the view model and binding types, and createBinding and
 * createViewModel supply the instances.
 */
class TesterEditIPCListActivity : BaseVMActivity<ChannelUpgradeViewModel, ActivityTesterEditIpcListBinding>(false) {

    private val adapter: ListAdapter = ListAdapter()
    /**
     * Set in initData2 from the repository. It stays null if the lookup finds nothing, and every
     * read goes through a safe call, so a null device makes the NVR and online checks in the
     * settings dialog come out false.
     */
    private var deviceForCover: Device? = null
    /**
     * Supplies the adapter's item count and each row's vender and connectPort. Items are appended
     * on each emission and never cleared.
     */
    private val channelInfos: ArrayList<DeviceChannel> = ArrayList()
    /**
     * Holds one entry per row, in the same position order as channelInfos, and carries the
     * selectedStatus flag that every batch action reads.
     */
    private val ipcList = ArrayList<ChannelForDeviceAddBean>()
    /**
     * Brand names from a string array, indexed by a channel's vender value when a row is bound.
     */
    private val brandList: ArrayList<String> = ArrayList()
    /**
     * Overwritten on every call to countSelectedIpc and holds no value between calls.
     */
    private var selectedCount = 0
    /**
     * Records whether onCreate handed the activity to the recovery helper, so onDestroy can pass
     * the same answer back to it.
     */
    private var skipCreate = false


    companion object {
        private val TAG = TesterEditIPCListActivity::class.java.simpleName
        /**
         * Added to stringList before layout and passed to cancelJobs in onDestroy, so repository
         * work filed under this tag is cancelled along with the screen.
         */
        private val REQUEST_TAG = TAG + "_reqDisplayDelDev"

        fun getRequestTag(): String = REQUEST_TAG

        /**
         * Starts the screen for a result with request code 2907 and FLAG_ACTIVITY_CLEAR_TOP. The
         * caller gets result 1 with "tester_ipc_edit_type" (and sometimes "tester_ipc_num") in the
         * returned intent.
         */
        fun start(activity: Activity, deviceId: Long, deviceType: Int) {
            val intent = Intent(activity, TesterEditIPCListActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", deviceType)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, 2907)
        }
    }

    override fun createBinding() = ActivityTesterEditIpcListBinding.inflate(layoutInflater)

    override fun createViewModel(): ChannelUpgradeViewModel = ViewModelProvider(this)[ChannelUpgradeViewModel::class.java]

    override fun initBeforeLayout() {
        // stringList belongs to the base class, and onDestroy hands it to
        // DeviceAddRepository.cancelJobs.
        stringList.add(REQUEST_TAG)
    }


    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRecyclerView()
        binding.ipcSettingTv.apply {
            // Starts disabled; updateSelectButton enables it once the select-all state becomes 1
            // or 2.
            isEnabled = false
            setOnClickListener {
                showIpcSettingDialog()
            }
        }

    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Both ids fall back to -1 when the extras are missing, and the same values are passed on
        // to every child screen started from here.
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        viewModel.deviceIndex = intent.getIntExtra("extra_list_type", -1)
        deviceForCover = DeviceAddRepository.getDevice(viewModel.deviceId, viewModel.deviceIndex)
        brandList.addAll(resources.getStringArray(R.array.tester_ipc_brand_list))
        // The key is empty when no device was found for the id and index.
        val deviceKey = deviceForCover?.getDevID() ?: ""
        viewModel.deviceKey = deviceKey
        // Called last, after the id, index and key have been stored on the view model.
        viewModel.refreshChannelList()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.channelListLiveData.observe(this) { channelList ->
            channelList?.let {
                // Appends instead of replacing, so every emission adds more rows to the count.
                channelInfos.addAll(it)
            }
        }
        viewModel.selectableChannelsLiveData.observe(this) { deviceList ->
            deviceList?.apply {
                // Entries are appended in emission order and must line up by position with
                // channelInfos, since a bound row reads both lists at the same index.
                ipcList.addAll(this)
            }
            // Redraws the whole list even when the emission is null.
            adapter.notifyDataSetChanged()
        }
        // Null, 0 and 2 all show "select all", and only 1 shows "deselect all". The same value
        // then enables or disables the settings button.
        viewModel.selectAllStateLiveData.observe(this) { selected ->
            if (selected == null || selected != 1) {
                //未选择item、或部分选择时
                binding.titleBar.updateLeftText(getString(R.string.device_edit_channel_select_all))
            } else {
                binding.titleBar.updateLeftText(getString(R.string.device_edit_channel_deselect_all))
            }
            updateSelectButton(selected)

            // The count comes from the selectedStatus flags in ipcList, recounted on every state
            // change.
            binding.titleBar.updateCenterText(
                getString(
                    R.string.device_setting_reset_channel_selected_number,
                    countSelectedIpc()
                )
            )
        }
        // Result 1 finishes with edit type 0. Result 3 finishes with edit type 2 plus the number
        // of entries still selected. Any other value is ignored.
        viewModel.editResultLiveData.observe(this) { option ->
            when (option) {
                1 -> {
                    setResult(1, intent)
                    intent.putExtra("tester_ipc_edit_type", 0)
                    finish()
                }
                3 -> {
                    setResult(1, intent)
                    intent.putExtra("tester_ipc_edit_type", 2)
                    val selected = arrayListOf<ChannelForDeviceAddBean>()
                    for (ipc in ipcList) {
                        if (ipc.selectedStatus)
                            selected.add(ipc)
                    }
                    intent.putExtra("tester_ipc_num", selected.size)
                    finish()
                }
            }
        }
        // When the request state is 0, builds one 0/1 flag per ipcList position and opens the
        // batch firmware screen. For example, three channels with only the second selected give
        // [0, 1, 0].
        viewModel.requestStateLiveData.observe(this) { option ->
            if (option == 0) {
                val selectedChannels = ArrayList<Int>()
                ipcList.forEach {
                    val selected = it.selectedStatus
                    selectedChannels.add(if (selected) 1 else 0)
                }
                TesterUpgradeFirmwareInBatchActivity.start(this, viewModel.deviceId, viewModel.deviceIndex, selectedChannels)
            }
        }
    }

    private fun updateSelectButton(selected: Int) {
        // Any partial or full selection enables the settings entry, and state 0 disables it.
        binding.ipcSettingTv.isEnabled = selected != 0
    }


    private fun initRecyclerView() {
        binding.ipcListRv.apply {

            setHasFixedSize(true)
            adapter = this@TesterEditIPCListActivity.adapter
            layoutManager = object : LinearLayoutManager(this@TesterEditIPCListActivity) {
                // The layout manager refuses vertical scrolling, so the RecyclerView itself never
                // scrolls.
                override fun canScrollVertically() = false

            }
        }
    }

    /**
     * Counts entries whose selectedStatus is true, stores the total in selectedCount and returns
     * it.
     */
    private fun countSelectedIpc(): Int {
        selectedCount = 0
        ipcList.forEach {
            if (it.selectedStatus) {
                selectedCount++
            }
        }
        return selectedCount
    }


    private fun initTitleBar() {
        binding.titleBar.apply {
            // The centre text counts whatever ipcList holds at the moment this runs.
            updateCenterText(getString(R.string.device_setting_reset_channel_selected_number, countSelectedIpc()))
                .updateLeftImage(0, null)
                .updateLeftText(getString(R.string.device_edit_channel_select_all)) {
                    // Only the view model state changes here. The full redraw that follows makes
                    // onBind write the new state 0 or 1 into each bound entry's flag.
                    viewModel.toggleSelectAll()
                    adapter.notifyDataSetChanged()
                }
                .updateRightText(getString(R.string.common_cancel)) {
                    finish()
                }
        }
    }

    private fun showDeleteDialog() {
        // Confirms deletion of the selected channels. Button type 2 is delete and type 1 is
        // cancel.
        TipsDialog.newInstance(getString(R.string.device_setting_delete_dev),
            getString(R.string.device_setting_not_support_export_video),
            false,
            false
        )
            .addButton(2, getString(R.string.common_delete), R.color.tips_dialog_warning_text
            )
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { btnType, tipsDialog ->
                tipsDialog.dismissAllowingStateLoss()
                if (btnType == 2) {
                    val channelList = ArrayList<Int>()
                    ipcList.forEach {
                        // Collects the channel ids of selected entries in list order.
                        if (it.selectedStatus) channelList.add(it.channelForDeviceAdd.getChannelID())
                    }
                    viewModel.requestDeleteChannels(channelList)
                }
            }
            .show(supportFragmentManager, TAG)
    }



    private fun showIpcSettingDialog() {
        // Stays true only while no selected entry is one of our own devices; a single selected own
        // device sets it to false.
        var isAllNotSupportUpgrade = true
        // positions in ipcList of the selected channels that cannot be upgraded
        val notSupportUpgradeChannelIds = ArrayList<Int>()
        // For example, if positions 0 (own device) and 2 (not own) are selected, the flag ends
        // false and the list holds [2].
        for ((index, ipc) in ipcList.withIndex()) {
            if (!ipc.selectedStatus) continue
            if (ipc.channelForDeviceAdd.isOurOwnDevice) {
               isAllNotSupportUpgrade = false
            } else {
                notSupportUpgradeChannelIds.add(index)
            }
        }

        // The dialog is kept in its own variable so each click handler can dismiss it before
        // acting.
        val ipcSettingDialog = CustomLayoutDialog.init()
        val dialog = ipcSettingDialog
            .setLayoutId(R.layout.device_setting_dialog_ipc_setting)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, _: BaseCustomLayoutDialog ->
                holder.setOnClickListener(R.id.device_setting_upgrade_batch) { v ->
                    ipcSettingDialog.dismiss()
                    // Uses the same 0/1-per-position flag list as the firmware batch path, carried
                    // in the bundle under "extra_tester_ipc_list".
                    val selectedChannels = ArrayList<Int>()
                    ipcList.forEach {
                        val selected = it.selectedStatus
                        selectedChannels.add(if (selected) 1 else 0)
                    }
                    val bundle = Bundle()
                    bundle.putIntegerArrayList("extra_tester_ipc_list", selectedChannels)
                    bundle.putBoolean("extra_export_from_edit", true)

                    // The numbers 49 and -1 are passed to the settings service as they stand.
                    ServiceLocator.getDeviceSettingService().startDeviceSettingModify(
                        this,
                        viewModel.deviceId,
                        viewModel.deviceIndex,
                        49, -1,
                        bundle
                    )
                }
                holder.setOnClickListener(R.id.device_setting_export_batch) { v ->
                        ipcSettingDialog.dismiss()
                        val selectedChannels = ArrayList<Int>()
                        ipcList.forEach {
                            val selected = it.selectedStatus
                            selectedChannels.add(if (selected) 1 else 0)
                        }
                        val bundle = Bundle()
                        bundle.putIntegerArrayList("extra_tester_ipc_list", selectedChannels)
                        bundle.putBoolean("extra_export_from_edit", true)

                        // The export path sends the same bundle to startOsdInfo.
                        ServiceLocator.getDeviceSettingService().startOsdInfo(
                            this,
                            viewModel.deviceId,
                            viewModel.deviceIndex, -1,
                            bundle
                        )
                    }
                holder.setOnClickListener(R.id.device_setting_alloc_ip_batch) { v ->
                        ipcSettingDialog.dismiss()
                        // Builds one probe bean per selected entry from its IP, channel id,
                        // trimmed alias, gateway, mask, vender and name.
                        val selectedIps = arrayListOf<CameraDisplayProbeDeviceBean>()
                        for (ipc in ipcList) {
                            if (ipc.selectedStatus) {
                                var alias = ipc.channelForDeviceAdd.getAlias()
                                // Keeps the text after the first "-". "Cam-01" gives index 4,
                                // which is less than 6, so the alias becomes "01". With no "-",
                                // index 0 keeps the whole alias. "Cam-" gives index 4, equal to
                                // its length, so it stays unchanged.
                                val index: Int = alias.indexOf("-") + 1
                                if (index < alias.length) {
                                    alias = alias.substring(index)
                                }

                                selectedIps.add(
                                    CameraDisplayProbeDeviceBean(
                                        ipc.channelForDeviceAdd.getIP(),
                                        ipc.channelForDeviceAdd.channelId,
                                        alias,
                                        ipc.channelForDeviceAdd.gateway,
                                        ipc.channelForDeviceAdd.netMask,
                                        ipc.channelForDeviceAdd.vender,
                                        ipc.channelForDeviceAdd.channelName
                                    )
                                )
                            }
                        }
                        // The trailing true is passed to the allocation screen as given.
                        IPCTesterAllocateIpInBatchActivity.start(
                            this,
                            viewModel.deviceId,
                            viewModel.deviceIndex,
                            selectedIps,
                            true
                        )
                    }
                holder.setOnClickListener(R.id.device_setting_unsupported_upgrade_channel) { v ->
                        ipcSettingDialog.dismiss()
                        // The position list was captured when the dialog was built. If no
                        // unsupported channel is selected, the upgrade check runs at once.
                        if (notSupportUpgradeChannelIds.isEmpty()) {
                            viewModel.checkUpgradeState()
                        } else {
                            var reset = false
                            for (pos in notSupportUpgradeChannelIds) {
                                // Skips any stored position that no longer fits in ipcList.
                                if (pos < ipcList.size) {
                                    ipcList[pos].selectedStatus = false
                                    reset = true
                                }
                            }
                            if (reset) {
                                // Sets state 2 so that the redraw keeps each row's stored flag.
                                // State 1 would make onBind select every row again and undo the
                                // deselection above.
                                viewModel.setSelectAllState(2)
                                adapter.notifyDataSetChanged()
                            }
                            // Reports how many unsupported channels were deselected. Confirming in
                            // that dialog then runs the same upgrade check.
                            showUnsupportedDialog(notSupportUpgradeChannelIds.size)
                        }
                    }
                holder.setOnClickListener(R.id.device_setting_reset_channel) { v ->
                        ipcSettingDialog.dismiss()
                        resetChannels()

                    }
                holder.setOnClickListener(R.id.device_setting_channel_setting) { v ->
                        ipcSettingDialog.dismiss()
                        val selectedChannels = ArrayList<Int>()
                        ipcList.forEach {
                            val selected = it.selectedStatus
                            selectedChannels.add(if (selected) 1 else 0)
                        }
                        ServiceLocator.getDeviceSettingService().startTesterIPCInfoExport(
                            this@TesterEditIPCListActivity,
                            viewModel.deviceId,
                            viewModel.deviceIndex,
                            selectedChannels,
                            true
                        )
                    }
                holder.setOnClickListener(R.id.device_setting_delete) { v ->
                        ipcSettingDialog.dismiss()
                        showDeleteDialog()
                    }
                // Hidden when the device is known not to be an NVR or when no selected entry is an
                // own device. With a null device only the second condition decides.
                holder.setVisibility(
                    if (deviceForCover?.isNvrDevice == false || isAllNotSupportUpgrade) View.GONE else View.VISIBLE,
                    R.id.device_setting_unsupported_upgrade_channel
                )
                // Reset is offered only when the device is both online and an NVR.
                holder.setVisibility(
                    if (deviceForCover?.isOnlineDevice() == true && deviceForCover?.isNvrDevice == true) View.VISIBLE else View.GONE,
                    R.id.device_setting_reset_channel
                )
                // The batch upgrade, export and IP allocation items are shown only for an NVR
                // device, and a null device hides them.
                holder.setVisibility(
                    if (deviceForCover?.isNvrDevice == true) View.VISIBLE else View.GONE,
                    R.id.device_setting_upgrade_batch,
                    R.id.device_setting_export_batch,
                    R.id.device_setting_alloc_ip_batch,
                    R.id.device_setting_alloc_ip_batch
                )
            }
            .setShowBottom(true)
        dialog.show(supportFragmentManager)
    }

    /**
     * Splits the selection into online channels to reset and offline ones, and deselects the
     * offline ones. For example, three selected with one offline leaves two ids, and the tip names
     * one offline channel.
     */
    private fun resetChannels() {
        var ipcCount = 0
        val resetChannelIds = ArrayList<Int>()
        for (ipc in ipcList) {
            if (ipc.selectedStatus) {
                ipcCount++
                if (ipc.channelForDeviceAdd.isOnline()) {
                    resetChannelIds.add(ipc.channelForDeviceAdd.getChannelID())
                } else {
                    ipc.selectedStatus = false
                }
            }
        }

        val tips: String
        // The counts differ only when some selected channels were offline.
        if (ipcCount != resetChannelIds.size) {
            adapter.notifyDataSetChanged()
            if (resetChannelIds.isEmpty()) {
                // With every selected channel offline, state 0 makes the redraw clear all rows.
                // Only a toast with the offline count is shown, and no reset is requested.
                viewModel.setSelectAllState(0)
                adapter.notifyDataSetChanged()
                showToast(getString(R.string.device_setting_reset_channel_offline_channels_tips, ipcCount))
                return
            } else {
                // Some channels remain, so state 2 keeps the remaining flags during the redraw.
                viewModel.setSelectAllState(2)
                adapter.notifyDataSetChanged()
                tips = getString(
                    R.string.device_setting_reset_channel_part_online_tips,
                    ipcCount - resetChannelIds.size
                )
            }
        } else {
            tips = getString(R.string.tester_batch_reset_channel)
        }

        TipsDialog.newInstance(tips, "", false, false)
            .addButton(2, getString(R.string.common_reset), R.color.tips_dialog_highlight_text)
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { btnType, tipsDialog ->
                tipsDialog.dismissAllowingStateLoss()
                if (btnType == 2) {
                    // Sends the reset only when button type 2 is pressed, and only for the online
                    // ids collected above.
                    viewModel.requestResetChannels(resetChannelIds)
                }
            }
            .show(supportFragmentManager, TAG)
    }

    /**
     * ipcCount is the number of unsupported channels that were just deselected, used in the tip
     * text.
     */
    private fun showUnsupportedDialog(ipcCount: Int) {
        val tips = getString(R.string.device_setting_unsupported_reset_channel_tips, ipcCount)
        TipsDialog.newInstance(tips, "", false, false)
            .addButton(2, getString(R.string.common_reset), R.color.tips_dialog_highlight_text)
            .addButton(1, getString(R.string.common_cancel))
            .setOnClickListener { btnType, tipsDialog ->
                tipsDialog.dismissAllowingStateLoss()
                if (btnType == 2) {
                    viewModel.checkUpgradeState()
                }
            }
            .show(supportFragmentManager, TAG)
    }

    /**
     * Draws rows from channelInfos and ipcList by position and turns row taps into select-all
     * state updates.
     */
    private inner class ListAdapter : BaseRecyclerViewAdapter<ViewHolder>() {

        /**
         * @return 0：未选中任何项，1：已选中所有项，2：已选中所有项中的一部分
         */
        private fun getSelectionState(): Int {
            // With 5 entries, 0 selected gives 0, 5 gives 1 and 3 gives 2. An empty list gives 0
            // because the first branch matches first.
            val selectedCount = getSelectedCount()
            return when {
                selectedCount == 0 -> 0
                selectedCount == ipcList.size -> 1
                else -> 2
            }
        }

        override fun onCreateCustomizeViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.listitem_tester_edit_ipc_device,
                parent,
                false
            )
            )
        }

        override fun onBindCustomizeViewHolder(holder: ViewHolder, position: Int) {
            // The item count comes from channelInfos, so positions that ipcList does not yet hold
            // are skipped.
            if (position < 0 || position >= ipcList.size) return
            val deviceBean = ipcList[position]
            val bean = deviceBean.channelForDeviceAdd
            // Only active channels get their text, cover and checkbox visibility set. The
            // selection step below runs for every bound row.
            if (bean.isActive()) {
                var alias = bean.getAlias()
                val index: Int = alias.indexOf("-") + 1
                holder.aliasView?.apply {
                    if (index < alias.length) {
                        alias = alias.substring(index)
                    }
                    text = alias
                }
                holder.ipView?.text = "${getString(R.string.device_setting_device_ip)}${bean.getIP()}"
                holder.macView?.text = "${getString(R.string.device_setting_device_mac)}${bean.mac}"
                holder.channelCover?.updateCover(bean, false, false)
                TPViewUtils.setVisibility(View.GONE, holder.statusIcon)
                TPViewUtils.setVisibility(View.VISIBLE, holder.bottomDivider)
                // Requires each vender value to be a valid index into brandList and channelInfos
                // to hold this position.
                holder.portView?.text = getString(R.string.device_setting_device_brand) +
                        "${brandList[channelInfos[position].vender]}${getString(R.string.device_setting_port)}${getString(
                            R.string.common_colon
                        )}${channelInfos[position].connectPort}"
                holder.checkBox?.visibility = View.VISIBLE
            }
            // State 1 or 0 forces both the checkbox and the entry's flag, which is how select all
            // and deselect all reach each row. State 2 or null shows the stored flag.
            val selectionState = viewModel.selectAllStateLiveData.value
            when (selectionState) {
                1 -> {
                    holder.checkBox?.isChecked = true
                    deviceBean.selectedStatus = true
                }
                0 -> {
                    holder.checkBox?.isChecked = false
                    deviceBean.selectedStatus = false
                }
                else ->
                    holder.checkBox?.isChecked = deviceBean.selectedStatus
            }
            // Reads the holder's current adapterPosition at click time, so the row still resolves
            // correctly after the list changes.
            holder.itemView.setOnClickListener {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val deviceBean = ipcList[adapterPosition]
                    if (!deviceBean.selectedStatus) {
                        deviceBean.selectedStatus = true
                        // The state is worked out after the flag flips. For example, with 3
                        // entries and 2 selected, tapping the third gives 3 selected and state 1.
                        if (getSelectionState() == 1) {
                            viewModel.setSelectAllState(1)
                        } else {
                            viewModel.setSelectAllState(2)
                        }
                    } else {
                        deviceBean.selectedStatus = false
                        if (getSelectionState() == 0) {
                            viewModel.setSelectAllState(0)
                        } else {
                            viewModel.setSelectAllState(2)
                        }
                    }
                    // Only the tapped row is redrawn. The title update comes from the state
                    // observer.
                    this.notifyItemChanged(adapterPosition)
                }
            }
        }

        /**
         * The row count follows channelInfos, not ipcList.
         */
        override fun getCount() = channelInfos.size

        override fun getViewType(position: Int) = 0

        /**
         * @return 已选中的设备个数
         */
        private fun getSelectedCount(): Int {
            var count = 0
            ipcList.forEach {
                if (it.selectedStatus) {
                    count++
                }
            }
            return count
        }

    }

    /**
     * Looks up each row's views once. A field is null when its id is missing from the inflated
     * layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var channelCover: ChannelCover? = null
        var aliasView: TextView? = null
        var ipView: TextView? = null
        var macView: TextView? = null
        var portView: TextView? = null
        var statusIcon: ImageView? = null
        var bottomDivider: View? = null
        var checkBox: CheckBox? = null

        init {
            channelCover = itemView.findViewById(R.id.iv_device_cover)
            aliasView = itemView.findViewById(R.id.tv_device_name_ch)
            ipView = itemView.findViewById(R.id.tv_device_ip)
            macView = itemView.findViewById(R.id.tv_device_mac)
            portView = itemView.findViewById(R.id.tv_device_connect_port)
            statusIcon = itemView.findViewById(R.id.iv_device_upgrade_status)
            bottomDivider = itemView.findViewById(R.id.item_bottom_divider)
            checkBox = itemView.findViewById(R.id.edit_device_check)
        }
    }

    /**
     * Only result code 1 is handled. Request codes 402, 1402 and 1403 map to edit types 1, 3 and
     * 4, and each finishes with result 1. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            when (requestCode) {
                402 -> {
                    setResult(1, intent)
                    intent.putExtra("tester_ipc_edit_type", 1)
                    finish()
                }
                1402 -> {
                    intent.putExtra("tester_ipc_edit_type", 3)
                    setResult(1, intent)
                    finish()
                }
                1403 -> {
                    intent.putExtra("tester_ipc_edit_type", 4)
                    setResult(1, intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper takes over, super.onCreate is skipped entirely.
        skipCreate = AppRecoveryUtils.tryRecoverActivity(this)
        if (skipCreate) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Passes back the onCreate decision. If the helper returns true, both super.onDestroy and
        // the job cancellation are skipped.
        if (AppRecoveryUtils.restoreActivityState(this, skipCreate)) {
            return
        }
        super.onDestroy()
        // Cancels the repository jobs filed under the tags in stringList, REQUEST_TAG among them.
        DeviceAddRepository.cancelJobs(stringList)
    }
}
