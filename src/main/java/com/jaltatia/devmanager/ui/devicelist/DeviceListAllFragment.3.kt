package com.jaltatia.devmanager.ui.devicelist

import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import callbacks.ResponseHandler
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devmanager.ui.devicegroup.GroupNameActivity
import com.jaltatia.devmanager.ui.devicegroup.GroupSettingActivity
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.ui.dialog.FirmwareUpgradeTipsDialog
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.DeviceListFragmentBinding
import devicelist.ServiceLocator
import app.devicelist2.ChannelAdapter
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView3
import app.devicelist2.GroupSelectPopupWindow
import app.ids2.LoadingState
import com.melsaro.ipc.R.color as ColorIds
import app.resources2.DrawableIds
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as StringIds
import com.melsaro.ipc.R.id as ViewIds
import app.utils.CommonHelper

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView3, DeviceListAllViewModel, DeviceListFragmentBinding>(), DeviceListView3, BusEvent<LoadingState> {

    private lateinit var groupNameAdapter: ChannelAdapter
    private val handler = Handler(Looper.getMainLooper())
    private val showCloudStorageGuideRunnable = Runnable { showCloudStoragePopupWindow() }

    companion object {
        private const val SHOW_CONFIRM_NOT_MY_BLUETOOTH_DEVICE_DIALOG = "showConfirmNotMyBluetoothDeviceDialog"
        fun getReqAddDeviceToLocal() = REQ_ADD_DEVICE_TO_LOCAL

        @JvmStatic
        fun newInstance(): DeviceListAllFragment {
            // Sets an empty Bundle so the fragment's arguments are never null.
            val args = Bundle()
            val fragment = DeviceListAllFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun reqAlarmModeChange(deviceId: String, mode: Int) {
        showLoading("")
        // The ready flag stays true for the whole request and is cleared on both the success and
        // the error path.
        viewModel.setReady(true)
        viewModel.updateGroupMembers(arrayListOf(deviceId), mode, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, response: String, errorMsg: String) {
                if (errorCode == 0) {
                    getCurrentSingleIView()?.viewModel?.fetchDeviceList()?.let {
                        // On success, loading is dismissed only after the fetched devices are
                        // added to the group.
                        viewModel.addDevicesToGroup(it, deviceId, mode) {
                            dismissLoading()
                            viewModel.setReady(false)
                        }
                    }
                } else {
                    dismissLoading()
                    viewModel.setReady(false)
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        })
    }

    private fun showBindSuccessTipsDialog() {
        val dialog = TipsDialog.newInstance(getString(StringIds.bind_success_tips_title), getString(StringIds.bind_success_tips_content), true, true)
            .addButton(2, getString(StringIds.common_known))
        dialog.show(childFragmentManager)
    }

    private fun showCloudStorageGuide() {
        // Removing any pending run first keeps at most one guide run queued, and posting defers it
        // to a later main-thread message instead of running it inline.
        handler.removeCallbacks(showCloudStorageGuideRunnable)
        handler.post(showCloudStorageGuideRunnable)
    }

    private fun showCloudStoragePopupWindow() {
        val showGuide = !SPUtils.getBoolean(
            activity,
            "spk_devicelist_show_cloud_storage_guide", false
        )
        if (showGuide && viewModel.isChecking() && CommonHelper.isCloudStorageSupported()) {
            TPLog.d("DeviceList", "cloud storage icon location: ${getCurrentSingleIView()?.getPositionRange()}")
            getCurrentSingleIView()?.getPositionRange()?.let {
                val screenWidth = TPScreenUtils.getScreenSize(requireContext())[0]
                // Picks the popup side from the icon's x: with a screen width of 1080, x = 600
                // gives 600 >= 540, so it is treated as the right side.
                val isRightSide = it.first >= screenWidth / 2
                // The shown flag is written only once a position range exists, so a null range
                // leaves the guide eligible on a later call.
                SPUtils.putBoolean(activity, "spk_devicelist_show_cloud_storage_guide", true)
                CommonHelper.showDirectionalPopup(activity, view, isRightSide, it.first, it.second, null)
            }
        }
    }

    private fun showDefaultLinkageCardPopupWindow() {
        // The flag is saved before the popup opens, so the guide appears at most once even if it
        // is never dismissed.
        if (!SPUtils.getBoolean(activity, "default_linkage_card_guide", false) && viewModel.canEditGroup(viewModel.getSelectedGroupId())) {
            SPUtils.putBoolean(activity, "default_linkage_card_guide", true)
            CommonHelper.showSizedPopup(activity, view, 0, 0, null)
        }
    }

    private fun showDiscoverBluetoothDeviceDialog(scanResult: ScanResult) {
        CustomLayoutDialog.init()
            .setLayoutId(LayoutIds.dialog_discover_bluetooth_device)
            .setConvertViewHolder { holder, dialog ->
                (holder.getView(ViewIds.discover_bluetooth_device_mac_tv) as TextView).text = scanResult.device?.address?.replace(":", "-") ?: ""
                // Uses the last '#', so a name like "A#B#C" yields "A#B"; a null device or name
                // gives an empty model text.
                var deviceName = scanResult.device?.name ?: ""
                // The part of the Bluetooth name before '#' is the device model
                if (deviceName.contains("#")) deviceName = deviceName.substring(0, deviceName.lastIndexOf("#"))
                (holder.getView(ViewIds.discover_bluetooth_device_model_tv) as TextView).text = deviceName
                val image: ImageView = holder.getView(ViewIds.discover_bluetooth_device_iv)
                // The image is loaded only when the name contains '#'; otherwise the view keeps
                // its layout default.
                scanResult.device?.name?.let {
                    if (it.isNotEmpty()){
                        val index = it.lastIndexOf("#")
                        if (index != -1) {
                            val deviceModel = it.substring(0, index)
                            ServiceLocator.accessDeviceAddService().loadDeviceImg(
                                mainScope,
                                deviceModel,
                                image,
                                DrawableIds.device_image_placeholder
                            )
                        }
                    }
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_cancel_btn) {
                    dialog.dismiss()
                    // A cancelled result moves from the pending queue to the filtered list, then
                    // the next queued result opens, so dialogs appear one at a time until the
                    // queue is empty.
                    viewModel.scanResults.remove(scanResult)
                    viewModel.filteredScanResults.add(scanResult)
                    val nextScanResult = viewModel.scanResults.firstOrNull()
                    nextScanResult?.let { showDiscoverBluetoothDeviceDialog(it) }
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_ok_btn) {
                    dialog.dismiss()
                    ServiceLocator.accessStartDeviceAddActivity().startDeviceAdd(this@DeviceListAllFragment, 0)
                }
                holder.setOnClickListener(ViewIds.discover_bluetooth_device_not_mine_btn) {
                    TipsDialog.newInstance(getString(StringIds.not_my_bluetooth_device_tips), "", false, false)
                        .addButton(1, getString(StringIds.common_cancel))
                        .addButton(2, getString(StringIds.common_confirm))
                        .setOnClickListener { which, tipsDialog ->
                            tipsDialog.dismiss()
                            if (which == 2) {
                                // Confirming "not mine" drops the result and records its MAC
                                // instead of adding it to the filtered list, then advances to the
                                // next queued result.
                                viewModel.scanResults.remove(scanResult)
                                viewModel.addUnsupportedBluetoothMac(scanResult.device.address)
                                val nextScanResult = viewModel.scanResults.firstOrNull()
                                nextScanResult?.let { showDiscoverBluetoothDeviceDialog(it) }
                                dialog.dismiss()
                            }
                        }
                        .show(childFragmentManager, SHOW_CONFIRM_NOT_MY_BLUETOOTH_DEVICE_DIALOG)
                }
            }.setDimAmount(0.3f)
            .setShowBottom(true)
            .apply {
                // A hidden fragment shows nothing, and the result stays in scanResults because
                // only the buttons remove it.
                if (!this@DeviceListAllFragment.isHidden) {
                    show(this@DeviceListAllFragment.childFragmentManager)
                }
            }
    }

    private fun showDragCardSortGuide(): Unit {
        val showDialog = !SPUtils.getBoolean(
            activity,
            "spk_devicelist_show_card_sort_guide",
            false
        )
        // When the sort guide shows, the multi-screen preview guide runs from its callback;
        // otherwise it runs directly, so that guide is reached on both paths.
        if (showDialog && viewModel.canDeleteGroup(viewModel.getSelectedGroupId()) ) {
            SPUtils.putBoolean(activity, "spk_devicelist_show_card_sort_guide", true)
            CommonHelper.showCenteredBackgroundPopup(
                activity,
                view,
                0,
                0
            ) { showMultiScreenPreviewGuide() }
        } else {
            showMultiScreenPreviewGuide()
        }
    }

    private fun showFwUpgradeTipsDialog(callback: () -> Unit) {
        val dialog = FirmwareUpgradeTipsDialog.newInstanceWithGravity(
            getString(StringIds.fw_upgrade_tips_title),
            getString(StringIds.fw_upgrade_tips_content),
            getString(StringIds.fw_upgrade_tips_upgrade),
            getString(StringIds.fw_upgrade_tips_cancel),
            1
        ).setListener(FirmwareUpgradeTipsCallback(callback))
        dialog.show(childFragmentManager, TAG)
    }

    private fun showGoLinkageSettingDialog(linkageSceneInHomeBean: LinkageSceneInHomeBean) {
        // Nothing is shown when the fragment has no fragment manager.
        fragmentManager?.let {
            TipsDialog.newInstance(getString(StringIds.linkage_list_guide_not_set), null, true, true).addButton(
                1,
                getString(StringIds.common_cancel)
            )
                .addButton(
                    2,
                    getString(StringIds.linkage_list_guide_go_set),
                    ColorIds.tips_dialog_highlight
                )
                .setOnClickListener { which, dialog ->
                    if (which == 2) {
                        onLinkageEditLinkageClicked(linkageSceneInHomeBean)
                    }
                    // The dialog is dismissed for either button; only button 2 opens the linkage
                    // editor.
                    dialog.dismiss()
                }?.show(it)
        }
    }

    private fun showGroupMorePopupWindow() {
        // Falls back to a height of 0 when the fragment has no activity.
        val screenHeight = activity?.let { TPScreenUtils.getRealScreenSize(it)[1] } ?: 0
        val groupSelectPopupWindow = GroupSelectPopupWindow(context, viewModel.getGroups(), viewModel.getSelectedGroupId(), screenHeight)
        groupSelectPopupWindow.setSelectListener(object : GroupSelectPopupWindow.SelectListener {
            override fun onGroupSelected(groupBean: GroupBean?) {
                groupBean?.let { switchGroup(it.id) }
            }

            override fun onGroupEdit(groupBean: GroupBean?) {
                // The current group count goes to the settings screen along with the group.
                groupBean?.let { GroupSettingActivity.launch(this@DeviceListAllFragment, groupBean, viewModel.getGroups().size) }
            }

            override fun onCancel() {
                GroupNameActivity.startCreateGroup(this@DeviceListAllFragment)
            }
        })
        groupSelectPopupWindow.setResultListener(object : GroupSelectPopupWindow.ResultListener {
            override fun onResult(result: Boolean, originalGroupBeanArrayList: List<GroupBean>, currentGroupBeanArrayList: List<GroupBean>) {
                // The chevron is reset for every result, including a cancelled one.
                binding?.groupMoreIv?.setImageResource(DrawableIds.icon_chevron_down)
                if (result) {
                    viewModel.updateGroupList(originalGroupBeanArrayList, currentGroupBeanArrayList) {
                        updateAllGroupAndDeviceList()
                    }
                    // Refreshes the group list at once without reloading devices; the full refresh
                    // runs from the callback after the update finishes.
                    updateAllGroupAndDeviceList(refreshDeviceList = false)
                }
            }

            override fun onItemMoved(from: Int, to: Int) {
                // Moves to the same position are ignored.
                if (from != to) {
                    groupNameAdapter.onItemMoved(from, to)
                }
            }
        })
        binding?.groupNameRecyclerView?.let { groupSelectPopupWindow.showAtBottom(it) }
    }

    private fun showInvalidPasswordTipsDialog(mac: String) {
        TipsDialog.newInstance(getString(StringIds.invalid_password_tips), "", false, false)
            .addButton(
                1,
                getString(StringIds.common_cancel)
            )
            .addButton(
                2,
                getString(StringIds.invalid_password_retry)
            )
            .setOnClickListener { which, dialog ->
                dialog.dismiss()
                if (which == 2) showRouterBindVerifyPwdDialog(
                    mac
                )
            }
            .show(childFragmentManager)
    }

    class FirmwareUpgradeTipsCallback(private val callback: () -> Unit) : FirmwareUpgradeTipsDialog.OnClickListener {
        override fun onClick(dialog: FirmwareUpgradeTipsDialog?, tag: String?){
            when(tag) {
                // Cancel does nothing; the callback runs only for the continue tag.
                FirmwareUpgradeTipsDialog.TAG_CANCEL -> {}
                FirmwareUpgradeTipsDialog.TAG_CONTINUE -> {
                    callback()
                }
            }
        }
    }
}
