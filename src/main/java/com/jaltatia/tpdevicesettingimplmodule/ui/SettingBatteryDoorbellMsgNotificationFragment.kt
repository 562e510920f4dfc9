/*
 * Builds the message-notification settings page for one doorbell channel from a single view
 * binding. Rows are first styled as switch or right-text rows and shown or hidden by channel
 * capabilities, then LiveData from the view model is observed so each emitted value rewrites a
 * row's switch, right text or title. Switch taps send the inverse of the current observed value to
 * the view model. Row taps open another settings screen with a request code, and onActivityResult
 * matches that code to reload only the values that screen can change.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPViewUtils
import app.binding5.SettingsPageBinding
import app.devicesetting.DetectionCapabilities
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.DoorbellSettingManager
import app.utils.showPirDetectTips
import settingmodule.R
import app.filter.codes.ServiceLocator
import devicesetting.viewmodel.SettingBatteryDoorbellMsgNotificationViewModel

/**
 * The fragment registers itself as the listener on every configured row, so switch taps and row
 * taps all come back to the two callbacks below, which pick the row by comparing the view with the
 * binding fields.
 */
class SettingBatteryDoorbellMsgNotificationFragment :
    BaseDeviceDetailSettingVMFragment<SettingBatteryDoorbellMsgNotificationViewModel, SettingsPageBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Reloads all notification info with false, whereas initData relies on the view model's
     * default argument for the first load.
     */
    override fun refreshData() {
        viewModel.reqGetMsgNotifyAllInfo(false)
    }

    override fun initData() {
        viewModel.reqGetMsgNotifyAllInfo()
    }


    /**
     * Each row's style decides whether it has a switch or right text, and the observers below
     * write into that same part through updateSwitchStatus or updateRightTv.
     */
    override fun initView() {
        setupTitleBar()
        setupSingleLineItems()
        setupNItem()
        setupPAndJItems()
        setupCItem()
        setupLingerItems()
        setupFItem()
    }

    fun setupFItem() {
        // itemThird and its group are visible only when the channel supports the push capability
        // checked here, but the row is styled and wired either way.
        TPViewUtils.setVisibility(
            if (DetectionCapabilities.supportsPkgdPush(channelId)) View.VISIBLE else View.GONE,
            binding?.groupSecond, binding?.itemThird
        )
        binding?.itemThird?.setTwoLineWithSwitchStyle()?.setOnItemViewClickListener(this)
    }

    fun setupLingerItems() {
        // A missing detection entry for the channel is replaced by a new bean, so the linger check
        // runs without a null test.
        val detectionInfo = SettingManagerContext.getDetectionInfo(channelId) ?: DetectionInfoBean()
        TPViewUtils.setVisibility(
            if (detectionInfo.isSupportLingerDet()) View.VISIBLE else View.GONE,
            binding?.groupThird, binding?.itemFourth, binding?.itemFifth
        )
        // Both linger rows start with their arrow hidden, and the deviceSwitchEnabled observer
        // later shows it on exactly one of them to mark the current choice.
        binding?.itemFourth?.updateRightNextIv(R.drawable.svg_setting_right_arrow)
            ?.setRightNextIvVisible(false)
            ?.setOnItemViewClickListener(this)
        binding?.itemFifth?.updateRightNextIv(R.drawable.svg_setting_right_arrow)
            ?.setRightNextIvVisible(false)
            ?.setOnItemViewClickListener(this)
    }

    fun setupCItem() {
        val cItem = binding?.itemFirst ?: return
        // With call support the row shows right text and opens a separate page on tap; without it,
        // the row is a plain switch handled by onItemSwitchClicked.
        val adaptedItem = if (DoorbellSettingManager.isWechatCallSupported()) {
            cItem.setTwoLineWithRightTextStyle("")
        } else {
            cItem.setTwoLineWithSwitchStyle()
        }
        adaptedItem.setOnItemViewClickListener(this)
    }

    fun setupSingleLineItems() {
        // itemSeventh is the switch whose value also decides whether itemEighth and itemSecond are
        // visible, and the empty right texts are filled later by observers.
        binding?.itemSeventh?.setSingleLineWithSwitchStyle()?.setOnItemViewClickListener(this)
        binding?.itemEighth?.setSingleLineWithRightTextStyle("")?.setOnItemViewClickListener(this)
        binding?.itemEleventh?.setSingleLineWithRightTextStyle("")?.setOnItemViewClickListener(this)
        binding?.itemSecond?.setSingleLineWithRightTextStyle("")?.setOnItemViewClickListener(this)
    }


    fun setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_msg_notification))
        titleBar.updateLeftImage(R.drawable.title_bar_back) {
            settingActivity.finish()
        }
    }

    fun setupNItem() {
        binding?.itemNinth?.setSingleLineWithRightTextStyle("")?.setOnItemViewClickListener(this)
    }

    fun setupPAndJItems() {
        binding?.itemTenth?.setTwoLineWithRightTextStyle("")?.setOnItemViewClickListener(this)

        // Allows the subtitle of this switch row to wrap over more than one line.
        binding?.itemSixth?.setTwoLineWithSwitchStyle()?.setSubTitleTvSingleLine(false)
            ?.setOnItemViewClickListener(this)
    }


    override fun startObserve() {
        super.startObserve()
        // When alarmEnabled is true, the plan row and the interval row are shown; when it is
        // false, both are set to GONE and take no space.
        viewModel.alarmEnabled.observe(viewLifecycleOwner) {
            binding?.itemSeventh?.updateSwitchStatus(it)
            TPViewUtils.setVisibility(
                if (it) View.VISIBLE else View.GONE, binding?.itemEighth, binding?.itemSecond
            )
        }
        viewModel.planBean.observe(viewLifecycleOwner) {
            binding?.itemEighth?.updateRightTv(viewModel.getPlanDescription())
        }
        // pushOnEnabled and visitNotifyEnabled both rewrite itemEleventh with one combined
        // description from the view model, so a change in either value refreshes the same text.
        viewModel.pushOnEnabled.observe(viewLifecycleOwner) {
            binding?.itemEleventh?.updateRightTv(viewModel.getNotifyDescription())
        }
        viewModel.visitNotifyEnabled.observe(viewLifecycleOwner) {
            binding?.itemEleventh?.updateRightTv(viewModel.getNotifyDescription())
        }
        viewModel.watchedVisitorText.observe(viewLifecycleOwner) {
            binding?.itemNinth?.updateRightTv(it)
        }
        viewModel.visitNotifyComments2.observe(viewLifecycleOwner) {
            binding?.itemTenth?.updateRightTv(it)
        }
        viewModel.strangeAlarmEnabled.observe(viewLifecycleOwner) {
            binding?.itemSixth?.updateSwitchStatus(it)
        }

        // With call support, the right text is derived only from the support flag and not from the
        // emitted value; without support, the emitted boolean drives the switch.
        viewModel.msgNotifyEnabled.observe(viewLifecycleOwner) {
            if (DoorbellSettingManager.isWechatCallSupported()) {
                binding?.itemFirst?.updateRightTv(SettingUtil.getCloudStatusText(DoorbellSettingManager.isWechatCallSupported()))
            } else {
                binding?.itemFirst?.updateSwitchStatus(it)
            }
        }
        viewModel.thirdCallEnabled.observe(viewLifecycleOwner) {
            binding?.itemFirst?.updateRightTv(SettingUtil.getCloudStatusText(DoorbellSettingManager.isWechatCallSupported()))
        }
        // The arrow shows on itemFourth when the value is false and on itemFifth when it is true,
        // which matches the values their taps send.
        viewModel.deviceSwitchEnabled.observe(viewLifecycleOwner) {
            binding?.itemFourth?.setNextIvVisibility(!it)
            binding?.itemFifth?.setNextIvVisibility(it)
        }
        viewModel.sdCardStatus.observe(viewLifecycleOwner) {
            // The emitted value is passed as the format argument of the fifth row's title string.
            binding?.itemFifth?.updateTitleTv(getString(R.string.setting_linger_custom_time, it))
        }
        viewModel.msgPushEnabled.observe(viewLifecycleOwner) {
            // The value is compared with true, so a null value shows the switch as off.
            binding?.itemThird?.updateSwitchStatus(it == true)
        }
        viewModel.onlineStatus.observe(viewLifecycleOwner) {
            // The tips dialog is shown only for true, under a tag built from the base class TAG
            // plus a suffix.
            if (it) {
                showPirDetectTips(
                    requireFragmentManager(),
                    "${BaseDeviceDetailSettingVMFragment.TAG}_work_next_time_dialog",
                    viewModel.isPirDetectSupported()
                )
            }
        }
        viewModel.cloudLimitText.observe(viewLifecycleOwner) {
            binding?.itemSecond?.updateRightTv(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with resultCode 1 trigger reloads; any other code, including the platform's
        // cancel value 0, leaves the page unchanged.
        if (resultCode == 1) {
            // Codes 201, 207 and 210 match the launches from itemEighth, itemEleventh and
            // itemFirst in onItemViewClicked, so each result reloads just the values that page can
            // change.
            when (requestCode) {
                201 -> viewModel.updatePlanBean()
                207 -> {
                    viewModel.updatePushOn()
                    viewModel.updateVisitNotifyEnabled()
                }
                210 -> {
                    viewModel.updateMsgNotifyEnabled()
                    if (DoorbellSettingManager.isWechatCallSupported()) {
                        viewModel.updateThirdCallEnabled()
                    }
                }
                // 2004 shows a save toast before requesting visitor info again, while 2007
                // requests it again without a toast.
                2004 -> {
                    showToast(getString(R.string.setting_save_success))
                    viewModel.reqGetVisitorNotifyInfo()
                }
                2007 -> viewModel.reqGetVisitorNotifyInfo()
            }
        }
    }


    /**
     * Each switch sends the inverse of its observed value, and a null value counts as off, so a
     * tap before data has loaded requests true.
     */
    override fun onItemSwitchClicked(view: SettingItemView?) {
        when (view) {
            binding?.itemSeventh -> {
                viewModel.reqSetPushEnabled(viewModel.alarmEnabled.value != true)
            }
            binding?.itemSixth -> {
                viewModel.reqSetStrangeNotifyEnabled(viewModel.strangeAlarmEnabled.value != true)
            }
            binding?.itemFirst -> {
                viewModel.reqSetAlarmEnabled(viewModel.msgNotifyEnabled.value != true)
            }
            binding?.itemThird -> {
                viewModel.reqSetScheduleEnabled(viewModel.msgPushEnabled.value != true)
            }
        }
    }

    override fun onItemViewClicked(view: SettingItemView?) {
        when (view) {
            // Opens the shared modify activity with page type 6 and request code 201, whose result
            // reloads the plan description.
            binding?.itemEighth -> {
                val bundle = Bundle()
                bundle.putInt("setting_page_type", 6)
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    requireActivity(), this, deviceForSetting.deviceID, channelId, listType,
                    201, bundle
                )
            }
            // Uses the notification-way flag with value 6 and request code 207, whose result
            // reloads both values behind itemEleventh's description.
            binding?.itemEleventh -> {
                val bundle = Bundle()
                bundle.putInt("setting_notification_way_flag", 6)
                DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    requireActivity(),
                    this,
                    deviceForSetting.deviceID,
                    channelId,
                    listType,
                    207,
                    bundle
                )
            }
            // itemSecond opens the wheel picker for the push interval instead of a separate
            // screen.
            binding?.itemSecond -> showLimitPicker()
            // itemFourth and itemFifth write opposite values to the same device switch.
            binding?.itemFourth -> viewModel.reqSetDeviceSwitch(false)
            binding?.itemFifth -> viewModel.reqSetDeviceSwitch(true)
            binding?.itemNinth -> ServiceLocator.getVisitorManageService().openVisitorManagePage(
                this,
                deviceForSetting.getCloudDeviceID(),
                channelId,
                listType,
                0
            )
            // Without call support, a tap on the row body does nothing, because the toggle goes
            // through onItemSwitchClicked instead.
            binding?.itemFirst -> {
                if (DoorbellSettingManager.isWechatCallSupported()) {
                    DeviceSettingModifyActivity.startFromFragmentWithBundle(
                        requireActivity(), this, deviceForSetting.deviceID, channelId, listType,
                        210, null
                    )
                }
            }
            binding?.itemTenth -> {
                // When there are zero watched visitors, a tips dialog is shown instead of opening
                // visitor management.
                if (SettingManagerContext.peopleVisitDetectInfo.watchedVisitorNumber == 0) {
                    showTipsDialog()
                } else {
                    ServiceLocator.getVisitorManageService().openVisitorManageFragment(
                        this,
                        deviceForSetting.getCloudDeviceID(),
                        channelId,
                        listType,
                        0
                    )
                }
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingsPageBinding {
        return SettingsPageBinding.inflate(inflater, container, false)
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it survives configuration
     * changes but not the fragment's removal.
     */
    override fun createViewModel(): SettingBatteryDoorbellMsgNotificationViewModel {
        return ViewModelProvider(this)[SettingBatteryDoorbellMsgNotificationViewModel::class.java]
    }


    /**
     * Shows a one-button dialog whose click only dismisses it, hosted on childFragmentManager.
     */
    fun showTipsDialog() {
        val tipBuilder = TipsDialog.newInstance(
            getString(R.string.setting_no_watched_visitor_tips), null, false, false
        )
            .addButton(2, getString(R.string.common_known))
            .setOnClickListener { _, dialog ->
                dialog.dismiss()
            }
        tipBuilder.show(childFragmentManager)
    }

    fun showLimitPicker() {
        // The preselected entry is found by looking up the current config's text in the options
        // list, and indexOf returns -1 when that text is not one of the options.
        val list = SettingUtil.getDefaultDurationOptions()
        TPSingleWheelDialog.Builder(settingActivity)
            .setTitle(getString(R.string.setting_msg_push_interval))
            .add(
                list,
                false,
                list.indexOf(
                    DeviceSettingHelper.getMsgPushLimitText(
                        SettingManagerContext.getMsgPushLimitConfig(channelId)
                    )
                )
            )
            .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                override fun onCancelClicked() {}

                override fun onConfirmClicked(label: String) {
                    // This config is used for the no-limit label, and it is also kept when the
                    // parsed number is not positive.
                    var config = CloudMsgPushLimitConfig(0, null, null)
                    val noLimitLabel = getString(R.string.setting_msg_push_no_limit)
                    if (!TextUtils.equals(label, noLimitLabel)) {
                        // other labels carry the interval in minutes
                        val period = label.replace("分钟", "").toIntSafe()
                        if (period > 0) {
                            // For example, a label that parses to 30 produces
                            // CloudMsgPushLimitConfig(1, 30, 1).
                            config = CloudMsgPushLimitConfig(1, period, 1)
                        }
                    }
                    // The config is saved on every confirm, even when the choice has not changed.
                    viewModel.saveCloudLimitConfig(config)
                }
            }).build().showFromBottom()
    }
}
