/*
 * Sets one group of cloud reminder settings, a phone call group and an SMS group, for several
 * device channels at once. The launcher's device ID list and channel ID list are paired into the
 * view model's deviceInfoList. The view model then loads device names and, unless the
 * after-purchase flag is set, the existing push info. Each LiveData the view model exposes is
 * observed to redraw one setting row. Tapping a row either toggles a switch in the view model or
 * opens a number or event picker, whose result comes back through onActivityResult and is written
 * to the view model. A successful save, or leaving the screen after purchase, finishes with result
 * code 1.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.binding3.ActivityCloudReminderBatchSetBinding
import ralrorex.PelreRexPushViewModel
import ralrorex.NotificationSetting
import cloudservice.R
import app.cloudstorage3.ServiceHub
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.ContactsUtils
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import app.utils.openContactEditor

/**
 * 云通知管理-批量设置云通知 [CloudReminderBatchSetNotificationActivity]
 */
class CloudReminderBatchSetNotificationActivity : BaseVMActivity<PelreRexPushViewModel, ActivityCloudReminderBatchSetBinding>(),
    SettingItemView.OnItemViewClickListener {

    /** onCreate 是否被恢复逻辑拦截 */
    private var isDownloading = false

    /** 提醒方式：1-短信，2-电话，3-备用电话 */
    private var pinchStartScale = 0

    /** 是否为购买后初始化：false-购买前，true-购买后 */
    private var pinchEndScale = false

    /** 点击添加联系人 */
    private val lastTouchTime: ClickableSpan = object : ClickableSpan() {
        // Tapping the contact link in the device-name text starts the contacts permission check,
        // and the contact editor opens once both permissions are held.
        override fun onClick(widget: View) {
            requestContactsAccess()
        }

        // Turns off the underline, so the link text shows without one.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * The provider scopes the view model to this activity, so it outlives configuration changes.
     */
    override fun createViewModel(): PelreRexPushViewModel {
        return ViewModelProvider(this).get(PelreRexPushViewModel::class.java)
    }

    override fun createBinding(): ActivityCloudReminderBatchSetBinding {
        return ActivityCloudReminderBatchSetBinding.inflate(layoutInflater)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Missing extras become empty lists, which leaves deviceInfoList empty.
        val deviceIdList = intent.getStringArrayListExtra(EXTRA_DEVICE_ID_LIST) ?: arrayListOf()
        val channelIdList = intent.getIntegerArrayListExtra(EXTRA_CHANNEL_ID_LIST) ?: arrayListOf()
        // The lists are paired by index and the shorter list sets the count. For example, 3 device
        // IDs with 2 channel IDs give 2 pairs, and the third ID is dropped.
        val count = deviceIdList.size.coerceAtMost(channelIdList.size)
        // Clearing first means a repeated call replaces the pairs instead of adding to them.
        viewModel.deviceInfoList.clear()
        for (i in 0 until count) {
            viewModel.deviceInfoList.add(Pair(deviceIdList[i], channelIdList[i]))
        }
        // When this flag is true, existing push info is not loaded, so the rows keep their unset
        // text until the user sets them.
        pinchEndScale = intent.getBooleanExtra(EXTRA_IS_AFTER_PURCHASE, false)
        viewModel.loadDeviceNames()
        if (!pinchEndScale) {
            viewModel.loadPushInfo()
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupSettingItems()
        setupPhoneSettingItems()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // saveEnabled drives the title bar's save text, which setupTitleBar starts disabled.
        viewModel.saveEnabled.observe(this) { onRightTextEnabledChanged(it) }
        viewModel.deviceNames.observe(this) { onDeviceNamesChanged(it) }
        viewModel.phoneSwitchOn.observe(this) { onPhoneSwitchChanged(it) }
        viewModel.smsSwitchOn.observe(this) { onSmsSwitchChanged(it) }
        viewModel.phoneRemindInfo.observe(this) { onPhoneRemindInfoChanged(it) }
        viewModel.subPhoneRemindInfo.observe(this) { onSubPhoneRemindInfoChanged(it) }
        viewModel.pushMobileInfo.observe(this) { onPushMobileInfoChanged(it) }
        viewModel.phoneUnsubscribeEvents.observe(this) { onPhoneUnsubscribeEventsChanged(it) }
        viewModel.smsUnsubscribeEvents.observe(this) { onSmsUnsubscribeEventsChanged(it) }
        viewModel.saveSuccess.observe(this) { onSaveSuccess(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 counts as a result. A cancel or any other code is ignored.
        if (resultCode != 1) return

        when (requestCode) {
            // pinchStartScale still holds the picker type set by openPhoneNumberPicker and maps to
            // the same two flags. Type 1 (SMS number row) gives false, false; type 2 gives true,
            // false; type 3 gives true, true. The number and the verify code must both be
            // non-empty.
            REQUEST_CODE_PHONE_NUMBER -> {
                if (data == null) return
                val number = data.getStringExtra("setting_phone_number")
                val verifyCode = data.getStringExtra("setting_phone_number_verify_code")
                if (number.isNullOrEmpty() || verifyCode.isNullOrEmpty()) return
                viewModel.setRemindInfo(
                    number, verifyCode,
                    pinchStartScale != 1,
                    pinchStartScale == 3
                )
            }
            // reminder_type defaults to 1 when absent, and only type 1 is passed as true. The
            // event list is read from the nested enter_type_data bundle and is empty when
            // event_type is missing.
            REQUEST_CODE_EVENT_TYPE -> {
                if (data == null) return
                val type = data.getIntExtra("reminder_type", 1)
                val data = data.getBundleExtra("enter_type_data")
                if (data != null) {
                    val eventTypes = data.getIntArray("event_type") ?: intArrayOf()
                    viewModel.setUnsubscribeEvents(eventTypes.toList(), type == 1)
                }
            }
        }
    }

    /**
     * Back asks for confirmation through the exit dialog instead of finishing at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When tryRecoverActivity returns true, super.onCreate is not called, and the flag is kept
        // for onDestroy.
        isDownloading = AppRecoveryUtils.tryRecoverActivity(this)
        if (isDownloading) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // restoreActivityState receives the flag from onCreate. When it returns true,
        // super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isDownloading)) {
            return
        }
        super.onDestroy()
    }

    /**
     * Only the two switch rows are handled. A switch click from any other row does nothing.
     */
    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding.cloudNotificationPhoneSwitchItem -> viewModel.togglePhoneSwitch()
            binding.cloudNotificationSmsSwitchItem -> viewModel.toggleSmsSwitch()
        }
    }

    /**
     * The phone number row opens picker type 2, the backup row type 3 and the SMS number row type
     * 1. The event rows pass the current unsubscribed list, or null when none has arrived.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding.cloudNotificationPhoneEventTypeItem -> CloudReminderSettingEventActivity.startWithAlternateType(
                this, viewModel.phoneUnsubscribeEvents.value?.toIntArray()
            )
            binding.cloudNotificationPhonePhoneNumberItem -> openPhoneNumberPicker(2)
            binding.cloudNotificationPhoneBackupPhoneNumberItem -> openPhoneNumberPicker(3)
            binding.cloudNotificationSmsEventTypeItem -> CloudReminderSettingEventActivity.startWithDefaultType(
                this, viewModel.smsUnsubscribeEvents.value?.toIntArray()
            )
            binding.cloudNotificationSmsPhoneNumberItem -> openPhoneNumberPicker(1)
        }
    }

    /**
     * Requests write and read contacts together under the permission_tips_known_write_contact tips
     * key.
     */
    override fun onPermissionRequest(permission: String) {
        requestPermissions(
            "permission_tips_known_write_contact", Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
        )
    }

    override fun onPermissionDenied(permissions: List<String>, someDenied: Boolean) {
        // Checks both permissions again. If both are held, the editor opens anyway; otherwise a
        // tips dialog explains the denial.
        if (hasPermissions(this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)) {
            openContactEditorWithDevices()
        } else {
            showTipsDialog(
                getString(R.string.device_permissions_contact_write_denied_title),
                getString(R.string.device_permissions_contact_write_denied_desc)
            )
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        openContactEditorWithDevices()
    }

    /**
     * 请求添加通讯录联系人
     */
    private fun requestContactsAccess() {
        // There are three paths. With both permissions held, the editor opens directly. If the
        // tips key is already recorded as requested, the system request runs. Otherwise the
        // permission tips are shown first.
        if (hasPermissions(this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)) {
            openContactEditorWithDevices()
        } else {
            if (getPermissionRequested(this, "permission_tips_known_write_contact")) {
                requestPermission(this, this, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
            } else {
                showPermissionTips(Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CONTACTS)
            }
        }
    }

    /**
     * 描述所选云通知事件类型
     */
    private fun describeSelectedTypes(types: List<Int>): String {
        // An empty list shows the unset text. A single type shows text from the device setting
        // service, looked up by that type's index. Two or more types show a count; for example, 3
        // types format the count string with 3.
        return when {
            types.isEmpty() -> getString(R.string.common_unset)
            types.size == 1 -> ServiceHub.instance.deviceSettingService.let {
                it.setReady(it.getEventTypeIndex(types[0]))
            }
            else -> getString(R.string.device_settings_stay_on_item_text, types.size)
        }
    }

    /**
     * Stores the type in pinchStartScale so onActivityResult knows which number a result belongs
     * to. It then opens the number setting screen in batch, cloud-reminder mode, passing the
     * current number and every device and channel ID.
     */
    private fun openPhoneNumberPicker(type: Int) {
        pinchStartScale = type
        val bundle = Bundle().apply {
            putBoolean("setting_is_modify_mode", false)
            // Uses the same flag mapping as onActivityResult: type 1 gives false, false; type 2
            // gives true, false; type 3 gives true, true.
            putString("setting_phone_number", viewModel.getSelectedNumber(
                type != 1,
                type == 3
            ))
            // deviceInfoList is split back into two parallel lists, index for index, under the
            // same extra keys this activity reads.
            val deviceIdList = arrayListOf<String>()
            viewModel.deviceInfoList.forEach { deviceIdList.add(it.first) }
            val channelIdList = arrayListOf<Int>()
            viewModel.deviceInfoList.forEach { channelIdList.add(it.second) }
            putStringArrayList(EXTRA_DEVICE_ID_LIST, deviceIdList)
            putIntegerArrayList(EXTRA_CHANNEL_ID_LIST, channelIdList)
            putBoolean("setting_is_batch", true)
            putBoolean("setting_is_cloud_reminder", true)
            putInt("setting_phone_number_jump_from", pinchStartScale)
        }
        // The result comes back under REQUEST_CODE_PHONE_NUMBER and is handled in
        // onActivityResult.
        ServiceHub.instance.deviceSettingService.startDeviceSettingModifyWithoutDevice(
            this, 0,
            REQUEST_CODE_PHONE_NUMBER, bundle)
    }

    /**
     * 打开添加联系人页面，传入设备名称
     */
    private fun openContactEditorWithDevices() {
        // Does nothing until deviceNames has a value. The names are copied into a new ArrayList
        // for the contact bean.
        val names = viewModel.deviceNames.value
        if (names != null) {
            openContactEditor(
                this,
                ContactsUtils.ContactBean(
                    "EXAMPLECAM",
                    ArrayList(names),
                    null, null, null, null, null
                )
            )
        }
    }

    /**
     * 设置电话强提醒设置项UI
     */
    private fun setupSettingItems() {
        // The phone switch starts from the view model's current value, which is false when none
        // has arrived. The three detail rows show the unset text until the observers fill them.
        binding.cloudNotificationPhoneSwitchItem.apply {
            setTwoLineWithSwitchStyle(viewModel.phoneSwitchOn.value == true)
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
        }
        binding.cloudNotificationPhoneEventTypeItem.apply {
            setSingleLineWithRightTextStyle(getString(R.string.common_unset))
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
        }
        binding.cloudNotificationPhonePhoneNumberItem.apply {
            setSingleLineWithRightTextStyle(getString(R.string.common_unset))
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
        }
        binding.cloudNotificationPhoneBackupPhoneNumberItem.apply {
            setTwoLineWithRightTextStyle(getString(R.string.common_unset))
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
        }
    }

    /**
     * 设置短信提醒设置项UI
     */
    private fun setupPhoneSettingItems() {
        binding.cloudNotificationSmsSwitchItem.apply {
            setTwoLineWithSwitchStyle(viewModel.smsSwitchOn.value == true)
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
        }
        // The SMS detail rows start hidden. onSmsSwitchChanged shows them once the switch value is
        // on.
        binding.cloudNotificationSmsEventTypeItem.apply {
            setSingleLineWithRightTextStyle(getString(R.string.common_unset))
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
            visibility = View.GONE
        }
        binding.cloudNotificationSmsPhoneNumberItem.apply {
            setSingleLineWithRightTextStyle(getString(R.string.common_unset))
            this.setOnItemViewClickListener(this@CloudReminderBatchSetNotificationActivity)
            visibility = View.GONE
        }
    }

    /**
     * 设置 TitleBar UI
     */
    private fun setupTitleBar() {
        binding.cloudNotificationTitleBar.apply {
            // The title depends on pinchEndScale: the set-result title after purchase, the cloud
            // notification title otherwise.
            updateCenterText(
                if (pinchEndScale) {
                    getString(R.string.time_lapse_set_result_title)
                } else {
                    getString(R.string.title_cloud_notification_set)
                }
            )
            // The left icon goes through onBackPressed, so it also shows the exit dialog.
            updateLeftImage { onBackPressed() }
            updateRightText(getString(R.string.common_save)) {
                viewModel.savePushSettings()
            }
            (rightText as? TextView)?.apply {
                setTextColor(ContextCompat.getColor(
                    this@CloudReminderBatchSetNotificationActivity,
                    R.color.title_bar_save_text)
                )
            }
            // Save starts disabled, and only a true saveEnabled value turns it on.
            setRightTextEnable(false)
        }
    }

    private fun showExitDialog() {
        TipsDialog.newInstance(getString(R.string.cloud_discard_reminder_tips), null, false, false)
            .addButton(1, getString(R.string.common_cancel))
            .addButton(2, getString(R.string.common_exit))
            .setOnClickListener { tag, dialog ->
                dialog.dismiss()
                // Tag 1 (cancel) only dismisses. Tag 2 exits, and after purchase it also sets
                // result 1, the same code a successful save returns.
                when (tag) {
                    2 -> {
                        if (pinchEndScale) {
                            setResult(1)
                        }
                        finish()
                    }
                }
            }
            .show(supportFragmentManager, className)
    }

    private fun showDeviceNames(names: String) {
        binding.cloudNotificationDeviceNTv.apply {
            // Builds text in which the contact_str part is the clickable lastTouchTime span.
            text = StringUtils.setClickString(
                lastTouchTime,
                getString(R.string.cloud_notification_device_name, names),
                getString(R.string.contact_str),
                this@CloudReminderBatchSetNotificationActivity,
                R.color.clickable_span_text, null
            )
            // LinkMovementMethod is needed for the span's onClick to receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun onRightTextEnabledChanged(enabled: Boolean) {
        binding.cloudNotificationTitleBar.setRightTextEnable(enabled)
    }

    private fun onDeviceNamesChanged(names: List<String>) {
        // Names are joined with common_joint_symbol. This method only makes the text visible, and
        // only when the phone switch is on; hiding is left to onPhoneSwitchChanged.
        showDeviceNames(names.joinToString(getString(R.string.common_joint_symbol)))
        if (viewModel.phoneSwitchOn.value == true) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.cloudNotificationDeviceNTv)
        }
    }

    private fun onPhoneUnsubscribeEventsChanged(phoneUnsubscribeEvents: List<Int>) {
        binding.cloudNotificationPhoneEventTypeItem.updateRightTv(describeSelectedTypes(phoneUnsubscribeEvents))
    }

    private fun onSmsUnsubscribeEventsChanged(smsUnsubscribeEvents: List<Int>) {
        binding.cloudNotificationSmsEventTypeItem.updateRightTv(describeSelectedTypes(smsUnsubscribeEvents))
    }

    /**
     * A false value is ignored and the screen stays open. A true value shows a toast, sets result
     * 1 and finishes.
     */
    private fun onSaveSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            showToast2(getString(R.string.share_set_toast_success))
            setResult(1)
            finish()
        }
    }

    private fun onPhoneSwitchChanged(isOn: Boolean) {
        // The phone detail rows show and hide with the switch.
        TPViewUtils.setVisibility(
            if (isOn) View.VISIBLE else View.GONE,
            binding.cloudNotificationPhoneEventTypeItem,
            binding.cloudNotificationPhonePhoneNumberItem,
            binding.cloudNotificationPhoneBackupPhoneNumberItem
        )
        // The device-name text shows only when the switch is on and the name list is non-empty. A
        // null or empty list hides it; for example, the switch on with no names loaded yet gives
        // GONE.
        TPViewUtils.setVisibility(
            (viewModel.deviceNames.value?.let { names -> if (names.isEmpty()) View.GONE else View.VISIBLE }?:View.GONE)
                .let { if(isOn) it else View.GONE },
            binding.cloudNotificationDeviceNTv
        )
        // Syncs the switch view to the view model's value, so a toggle shows on screen only after
        // the LiveData emits.
        binding.cloudNotificationPhoneSwitchItem.updateSwitchStatus(isOn)
    }

    private fun onSmsSwitchChanged(isOn: Boolean) {
        TPViewUtils.setVisibility(
            if (isOn) View.VISIBLE else View.GONE,
            binding.cloudNotificationSmsEventTypeItem,
            binding.cloudNotificationSmsPhoneNumberItem
        )
        binding.cloudNotificationSmsSwitchItem.updateSwitchStatus(isOn)
    }

    /**
     * An empty number falls back to the unset text. The backup and SMS rows below follow the same
     * pattern.
     */
    private fun onPhoneRemindInfoChanged(phoneRemindInfo: NotificationSetting) {
        binding.cloudNotificationPhonePhoneNumberItem.updateRightTv(
            phoneRemindInfo.phoneNumber.ifEmpty { getString(R.string.common_unset) }
        )
    }

    private fun onSubPhoneRemindInfoChanged(subPhoneRemindInfo: NotificationSetting) {
        binding.cloudNotificationPhoneBackupPhoneNumberItem.updateRightTv(
            subPhoneRemindInfo.phoneNumber.ifEmpty { getString(R.string.common_unset) }
        )
    }

    private fun onPushMobileInfoChanged(pushMobileInfo: NotificationSetting) {
        binding.cloudNotificationSmsPhoneNumberItem.updateRightTv(
            pushMobileInfo.phoneNumber.ifEmpty { getString(R.string.common_unset) }
        )
    }

    companion object {

        /**
         * The number picker bundle reuses these keys to pass the device and channel lists.
         */
        const val EXTRA_DEVICE_ID_LIST = "extra_device_id_list"
        const val EXTRA_CHANNEL_ID_LIST = "extra_channel_id_list"
        private const val EXTRA_IS_AFTER_PURCHASE = "is_after_purchase"

        /** 请求码：选手机号 */
        const val REQUEST_CODE_PHONE_NUMBER = 206
        /** 请求码：选择事件类型 */
        const val REQUEST_CODE_EVENT_TYPE = 1621

        /**
         * Opens the screen for a result with request code 1622. isAfterPurchase becomes
         * pinchEndScale, which skips loading existing push info and changes both the title and the
         * exit result.
         */
        fun start(activity: Activity, deviceIds: ArrayList<String>, channelIds: ArrayList<Int>, isAfterPurchase: Boolean) {
            activity.startActivityForResult(
                Intent(activity, CloudReminderBatchSetNotificationActivity::class.java)
                    .putStringArrayListExtra(EXTRA_DEVICE_ID_LIST, deviceIds)
                    .putIntegerArrayListExtra(EXTRA_CHANNEL_ID_LIST, channelIds)
                    .putExtra(EXTRA_IS_AFTER_PURCHASE, isAfterPurchase),
                1622
            )
        }
    }
}
