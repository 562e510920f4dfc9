package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.adddevice.AddDeviceMode
import app.devicelist2.ActionPopupWindow
import app.devicelist2.ChannelAdapter
import app.devicelist2.DeviceListAllViewModel
import app.devicelist2.DeviceListView
import app.ids2.LoadingState
import app.resources2.R
import app.utils.CommonHelper
import app.utils.UtilsKt
import com.jaltatia.busevent.BusEvent
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.linkagelist.LinkageListQuickEntryDialog
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.DeviceListFragmentBinding
import device3.NumericValue
import devicelist.ServiceLocator
import devicelist.getDeviceListManager
import kotlinx.coroutines.launch

@PageRecord(name = "OnlineDeviceList")
class DeviceListAllFragment : BaseCommonMainActivityFragment<DeviceListView, DeviceListAllViewModel, DeviceListFragmentBinding>(), DeviceListView, BusEvent<LoadingState> {

    private val groupNameAdapter = ChannelAdapter()

    override fun startObserve() {
        super.startObserve()

        viewModel.groupListLiveData.observe(this) {
            TPLog.d("DeviceList", "$TAG mViewModel.groupList.observe onChanged")
            groupNameAdapter.setData(it)
            viewPagerAdapter.updateGroups()
            updateLoginMode()

            // The pager position may exceed the new group list if groups were removed, so the
            // selection is only moved when the position is still inside the list.
            getPagerCurrentItem().apply {
                if (this >= 0 && this < it.size) {
                    groupNameAdapter.setSelectedPosition(this)
                }
            }
        }
        viewModel.groupAlarmMode.observe(this) {
            TPLog.d("DeviceList", "$TAG mViewModel.groupAlarmMode.observe onChanged")
            onGroupAlarmConfigChanged(it)
        }
        viewModel.viewPagerRefresh.observe(this) {
            viewPagerAdapter.refreshPages()
        }
        viewModel.bindResult.observe(this) {
            when (it.first) {
                0 -> {
                    bindDeviceSuccess(it.second)
                }
                -20506 -> {
                    onBindFailTips()
                }
                else -> {
                    showToast(TPNetworkContext.getErrorMessage(it.first))
                }
            }
        }
        viewModel.quickAddDeviceEvent.observe(this) {
            // A null event is dropped before the `when`, so only the listed codes 0 to 3 start
            // anything, and any other value is ignored.
            if (it == null) return@observe
            when (it) {
                0 -> {
                    activity?.let {
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddActivity(it)
                    }
                }
                1 -> {
                    addSuccessToPreview()
                }
                2 -> {
                    activity?.let { activity ->
                        val deviceInfo = viewModel.getPendingDevice() ?: return@let
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceAddByMode(
                            activity,
                            deviceInfo,
                            1,
                            AddDeviceMode.RemoteOfflineConnectToLocal
                        )
                    }
                }
                3 -> {
                    activity?.let { activity ->
                        val deviceInfo = viewModel.getPendingDevice() ?: return@let
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceReAddActivity(
                            activity,
                            deviceInfo,
                            1
                        )
                    }
                }
            }
        }

        viewModel.playbackOrDoorbellSettingEvent.observe(this) {
            // First value 1 opens playback; first value 0 shows the wake-up dialog only for a
            // battery doorbell that supports shadow; every other combination does nothing.
            if (it.first == 1) {
                toPlayback(it.second, -1)
            } else if (it.first == 0 && it.second.isSupportShadow && it.second.isBatteryDoorbell) {
                UtilsKt.showDoorbellWakeUpDialog(
                    this@DeviceListAllFragment.childFragmentManager,
                    this@DeviceListAllFragment.TAG,
                    it.second,
                    {
                        viewModel.wakeUpDevice(it.second)
                    },
                    null,
                    {
                        ServiceLocator.accessStartDeviceAddActivity().startDeviceSettingActivity(this@DeviceListAllFragment, it.second.listType, it.second.deviceID)
                    }
                )
            }
        }

        viewModel.sytaToEvent.observe(this) {

            val deviceCloudID = it.first.cloudDeviceID
            val channelID = it.second
            val endTime = it.third
            // Battery doorbells open cloud playback through the fragment-based entry; other
            // devices use the activity entry, which also takes the list type.
            if (it.first.isBatteryDoorbell) {
                ServiceLocator.accessFileListService().startSytaToFromFragment(requireActivity(), this@DeviceListAllFragment,
                    deviceCloudID, channelID, endTime)
            } else {
                ServiceLocator.accessFileListService().startSytaToActivity(requireActivity(), this@DeviceListAllFragment,
                    deviceCloudID, channelID, it.first.listType, endTime = endTime)
            }
        }

        viewModel.bindErrTipsEvent.observe(this) {
            // Only the listed codes get a dedicated dialog; any other nonzero code falls through
            // to the generic cloud-connect error toast.
            when (it.first) {
                -51230 -> {
                    UtilsKt.showBindErrorDialog(this@DeviceListAllFragment.childFragmentManager, this@DeviceListAllFragment.TAG)
                }
                -51210, -20601 -> {
                    showInvalidPasswordTipsDialog(it.second)
                }

                0 -> {
                    showBindSuccessTipsDialog()
                }
                else -> {
                    showToast(getString(R.string.common_cloud_storage_connect_error))
                }
            }
        }
        viewModel.refreshEvent.observe(this) {
            if (it == true) {
                onRefresh()
            }
        }
        viewModel.messageDeviceInfoEvent.observe(this) {
            val device = it.first
            val channelID = it.second
            val unreadCount = it.third
            // The message screen opens only when there are unread messages; otherwise a
            // `NumericValue(1)` event is posted on the bus instead.
            if (unreadCount > 0) {
                val group = ServiceLocator.accessMessageService().getDeviceMessageGroup(device.cloudDeviceID, channelID)
                val messageSelectedDeviceBean = DeviceBeanForMessageSelect(
                    group.deviceID,
                    device.mac,
                    group.channelID,
                    device.alias,
                    group.unreadCount,
                    group.latestMessage.cloudTimeInMilliSeconds,
                    group.latestMessage,
                    device.type,
                    device.subType,
                    device.deviceID,
                    device.isOnline,
                    device.isSupportFishEye,
                    device.isSupportDualStitch,
                    device.playerHeightWidthRatio,
                    device.isSupportCorridor,
                    device.isSupportAppMall,
                    device.deviceUuid
                )
                activity?.let {
                    ServiceLocator.accessMessageService().startMessageActivity(it, this, messageSelectedDeviceBean)
                }
            } else {
                BaseApplication.instance().getBusManager()
                    .postEvent(NumericValue(1))
            }

        }
        viewModel.bluetoothScanResults.observe(this) {
            // Only the first scan result is offered; the emptiness check keeps index 0 from
            // throwing when the flag is true but the list is empty.
            if (it == true && viewModel.bluetoothScanResultList.isNotEmpty()) {
                val scanResult = viewModel.bluetoothScanResultList[0]
                showDiscoverBluetoothDeviceDialog(scanResult)
            }
        }
    }

    private fun showMoreToolPopupWindow(popupType: Int) {
        // The key is scoped per account and per group, e.g. account "a1" and group "g2" give
        // "accountIDa1_device_list_groupIDg2_display_type".
        val displayTypeKey = String.format(
            "accountID%s_device_list_groupID%s_display_type",
            ServiceLocator.accessAccountService().getAccountID(), viewModel.getCurrentGroupID()
        )
        val familyName = getDeviceListManager().getCurrentFamilyName()
        // An unset key reads as display type 0.
        val displayType = SPUtils.getInt(context, displayTypeKey, 0)
        val popupWindow = ActionPopupWindow(binding?.titleBar?.context, popupType, displayType, familyName)
        popupWindow.setOnActionClickListener(object : ActionPopupWindow.OnActionClickListener {
            override fun onFamilyManageClick() {
                FamilyManageActivity.start(this@DeviceListAllFragment)
            }

            override fun onDisplayTypeClick() {
                // Toggle between the two display types of the current group
                val newDisplayType = if (displayType == 0) 1 else 0
                // The manager is updated before the list refreshes so the refresh picks up the new
                // type, and the value is then persisted under the same key it was read from.
                getDeviceListManager().setGroupDisplayType(viewModel.getCurrentGroupID(), newDisplayType)
                getCurrentSingleIView()?.refreshDeviceList()
                SPUtils.putInt(context, displayTypeKey, newDisplayType)
            }

            override fun onProtectModeClick() {
                logValues(TAG, "onProtectModeClicked", viewModel.getCurrentAlarmMode())
                reqAlarmModeChange(viewModel.getCurrentGroupID(), viewModel.getTargetAlarmMode())
            }

            override fun onSearchClick() {
                DeviceListSearchActivity.start(activity, 0)
            }
        })
        popupWindow.show(binding?.titleBar?.leftIv)
    }

    private fun showMultiScreenPreviewGuide() {
        // The guide is shown at most once per install. The flag is set before showing, so an
        // interrupted guide is not repeated. The cloud storage guide follows after the preview
        // guide, or right away when it is skipped.
        if (!SPUtils.getBoolean(activity, "spk_devicelist_multi_screen_preview_guide", false)
            && viewModel.isMultiScreenPreviewEnabled()
        ) {
            SPUtils.putBoolean(activity, "spk_devicelist_multi_screen_preview_guide", true)
            binding?.titleBar?.secondRightImage?.let {
                CommonHelper.showPreviewGuide(activity, it) {
                    showCloudStorageGuide()
                }
            }
        } else {
            showCloudStorageGuide()
        }
    }

    private fun showQuickEntryDialog(device: DeviceForList, channelID: Int = -1) {
        val deviceList = ArrayList<DeviceForList>()
        // For an NVR with a specific channel, the passed device's channel list is replaced with
        // that single channel, which changes the caller's object.
        if (device.isNVR && channelID != -1) {
            val channelList = arrayListOf(ServiceLocator.accessDeviceInfoService().getChannelBean(channelID))
            device.channelList = channelList
        }
        deviceList.add(device)
        val isLinkageLimited = getDeviceListManager().isLinkageLimited(device, channelID)
        // A linkage count is only requested for a device with a non-empty UUID when linkage is
        // supported.
        val needLoadLinkage = device.deviceUuid != "" && getDeviceListManager().isLinkageSupported()
        fragmentManager?.let { fragmentManager ->
            val dialog = LinkageListQuickEntryDialog(!isLinkageLimited)
            dialog.setShowBottom(true)
            dialog.setDimAmount(0.3f)
            dialog.setOnQuickEntryClickListener { entryType ->
                viewModel.onQuickEntryClicked(entryType, deviceList, isLinkageLimited)
            }
            // The dialog is shown first and the linkage count is filled in later from the
            // coroutine, so it can appear without a count.
            dialog.show(fragmentManager)
            if (needLoadLinkage) {
                mainScope.launch {
                    val linkageCount = getDeviceListManager().reqLinkageCount(device.deviceUuid)
                    dialog.updateLinkageCount(linkageCount)
                }
            }
        }
    }

    internal fun showReAuthRobotDialog(device: DeviceForList) {
        // Nothing is shown when the fragment is not attached to an activity.
        val activity = activity ?: return
        val robotService = ServiceLocator.accessRobotService()
        robotService.showVerifyPasswordDialog(activity, childFragmentManager) { password ->
            ServiceLocator.accessRobotService().verifyRobotPassword(
                viewModel.viewModelScope,
                device.devID,
                device.channelID,
                device.listType,
                password,
                true
            ) { errorCode ->
                if (errorCode == 0) {
                    // A successful verification reloads the list; any nonzero code is shown as a
                    // toast.
                    onRefresh()
                } else {
                    showToast(TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    private fun showRouterBindVerifyPwdDialog(mac: String) {
        val dialog = CommonWithPicEditTextDialog.newInstance(
            getString(R.string.router_bind_verify_pwd_title),
            getString(R.string.router_bind_verify_pwd_hint),
            true,
            false,
            14
        ).setOnConfirmClickListener { view ->
            view.dismiss()
            // The dialog is dismissed before binding, with whatever text was typed.
            viewModel.bindRouter(mac, view.editText.text)
        }
        dialog.show(childFragmentManager)
    }

    private fun showSuggestionOpenBluetoothDialog() {
        TipsDialog.newInstance(getString(R.string.suggestion_to_open_location), getString(R.string.common_cancel), false, false)
            .addButton(2, getString(R.string.common_open))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
                val bluetoothAdapter = viewModel.getBluetoothAdapter()
                // The scan starts only when an adapter exists and is enabled; otherwise confirming
                // just closes the dialog.
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                    viewModel.startBleScan()
                }
            }.show(childFragmentManager, SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG)
    }

    private fun syncCurrentUIAndData() {
        getPagerCurrentItem().let {
            logValues(TAG, "syncCurrentUIAndData", it)
            // The pager position is checked against the group list before indexing, so
            // out-of-range positions change nothing.
            if (it >= 0 && it < viewModel.groupList.size) {
                groupNameAdapter.setSelectedPosition(it)
                viewModel.updateActiveMode(viewModel.groupList[it].activeMode)
                // The group ID is stored in the view model only when groups are selectable, and
                // persisted only for a logged-in user.
                if (viewModel.isGroupSelectable()) {
                    viewModel.setCurrentGroupID(viewModel.groupList[it].id)
                    if (appIsLogin()) {
                        SPUtils.putString(requireContext(), getSharedPrefKeyForGroupID(), viewModel.getCurrentGroupID())
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Arguments are an empty bundle.
         */
        @JvmStatic fun newInstance(): DeviceListAllFragment {
            val args = Bundle()
            val fragment = DeviceListAllFragment()
            fragment.arguments = args
            return fragment
        }

        private val SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG: String = "SHOW_SUGGESTION_OPEN_BLUETOOTH_DIALOG"

        val REQ_ADD_DEVICE_TO_LOCAL: String = "request_add_device_to_local"
    }
}
