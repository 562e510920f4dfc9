/*
 * Shows and edits the cloud reminder push settings held by CloudReminderViewModel. loadData fills
 * pushInfo and contactNames, and their observers redraw the setting rows and the contacts tip.
 * Each user change works on a copy of the current pushInfo, or on a default bean when none is
 * loaded yet. The change flips or sets one field and hands the bean to savePushInfo, so the rows
 * are only redrawn through the observers. A push bean returned to onActivityResult goes to
 * updatePushInfo. Tapping the link in the contacts tip checks the contacts permissions before
 * opening the contact editor with the loaded names.
 */
package com.jaltatia.tpserviceimplmodule.cloudnotification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import ralrorex.CloudReminderViewModel
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tplibcomm.ui.dialog.SettingSelectDialog
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.ContactsUtils
import com.jaltatia.util.TPViewUtils
import databinding.CloudReminderSettingBinding
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils
import app.utils.openContactEditor

/**
 * Registers itself as the item listener of all four setting rows, so onItemSwitchClicked and
 * onItemViewClicked pick the action by comparing the clicked view with the binding's rows.
 */
class CloudReminderSettingActivity : BaseVMActivity<CloudReminderViewModel, CloudReminderSettingBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * Set in onCreate when AppRecoveryUtils redirected this launch; onDestroy hands it to
     * restoreActivityState, which decides whether super.onDestroy runs.
     */
    private var redirected: Boolean = false


    /**
     * One span instance is reused each time the contacts tip text is rebuilt.
     */
    private val clickSpan: NoUnderlineClickSpan = NoUnderlineClickSpan()

    private inner class NoUnderlineClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ensureContactsPermission()
        }

        // Overrides without calling super, so the span sets no underline and does not apply the
        // default link colour; only isUnderlineText is touched.
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    override fun createBinding(): CloudReminderSettingBinding = CloudReminderSettingBinding.inflate(layoutInflater)

    override fun createViewModel(): CloudReminderViewModel = ViewModelProvider(this).get(CloudReminderViewModel::class.java)

    /**
     * Explains the unanswered strategy and is opened from the icon beside that row's title; its
     * single button only dismisses.
     */
    private fun showUnansweredTipsDialog() {
        TipsDialog.newInstance(
            getString(StringRes.cloud_reminder_unanswered_tips_title),
            getString(StringRes.cloud_reminder_unanswered_tips_content),
            false,
            false
        ).addButton(2, getString(StringRes.common_known), ColorRes.tips_dialog_button_text)
            .setOnClickListener { _, dialog -> dialog.dismiss() }
            .show(supportFragmentManager)
    }


    /**
     * Redraws every row from one bean and is called by the pushInfo observer for each non-null
     * value.
     */
    private fun refreshPushInfo(pushInfo: CloudAccountDimensionPushBean) {
        // A default plan shows a fixed label; otherwise the start time, end time and weekdays are
        // formatted into one string.
        binding.pushPlanItem.updateRightTv(
            if (pushInfo.pushPlan.isDefault) getString(StringRes.cloud_reminder_push_plan_default) else
                getString(StringRes.cloud_reminder_push_plan_format, pushInfo.pushPlan.getStartTimeString(this),
                    pushInfo.pushPlan.getEndTimeString(this),
                    pushInfo.pushPlan.getWeekdaysString(this))
        )

        binding.shortMsgPushItem.updateSwitchStatus(pushInfo.isShortMsgPushOn)
        binding.phoneRemindItem.updateSwitchStatus(pushInfo.isPhoneRemindOn)
        binding.pushIntervalItem.updateRightTv(getString(StringRes.cloud_reminder_push_interval_format, pushInfo.pushInterval))

        // Strategies 0 to 2 get their own labels, while 3 and any other value fall to the last
        // label. This mirrors onItemViewClicked, where an unknown selection becomes 3.
        val recallTimesName = when (pushInfo.unansweredStrategy) {
            0 -> getString(StringRes.cloud_reminder_unanswered_strategy_0)
            1 -> getString(StringRes.cloud_reminder_unanswered_strategy_1)
            2 -> getString(StringRes.cloud_reminder_unanswered_strategy_2)
            else -> getString(StringRes.cloud_reminder_unanswered_strategy_3)
        }

        binding.unansweredStrategyItem.updateRightTv(recallTimesName)

        // The strategy row and the contacts tip are shown only while phone reminders are on. This
        // call and updateContactsText both set the tip's visibility, and the later call wins.
        TPViewUtils.setVisibility(
            if (pushInfo.isPhoneRemindOn) View.VISIBLE else View.GONE,
            binding.unansweredStrategyItem, binding.contactsTipsTv
        )
    }

    /**
     * Non-empty names are put into the tip format, and clickSpan is attached to the link text in
     * the link colour through setClickString. An empty string hides the tip.
     */
    private fun updateContactsText(contactsName: String) {
        if (contactsName.isNotEmpty()) {
            binding.contactsTipsTv.text = StringUtils.setClickString(
                clickSpan, getString(StringRes.cloud_reminder_contacts_tips_format, contactsName),
                getString(StringRes.cloud_reminder_contacts_link),
                this, ColorRes.contacts_link_text, null
            )
            // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
            binding.contactsTipsTv.movementMethod = LinkMovementMethod.getInstance()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.contactsTipsTv)
        }
    }

    /**
     * Does nothing until contactNames has a value. The names are copied into a fresh ArrayList
     * before being put into the ContactBean given to openContactEditor.
     */
    private fun exportContacts() {
        viewModel.contactNames.value?.run {
            val names = ArrayList<String>().also { it.addAll(this) }
            openContactEditor(
                this@CloudReminderSettingActivity,
                ContactsUtils.ContactBean("EXAMPLECO", names, null, null, null, null, null)
            )
        }
    }

    /**
     * Taps on this switch arrive in onItemSwitchClicked.
     */
    private fun initSwitchItems() {
        binding.shortMsgPushItem.setOnItemViewClickListener(this)
            .setEnable(true)
            .setSingleLineWithSwitchStyle(getString(StringRes.cloud_reminder_sms_push))

    }

    private fun initRemindItems() {
        binding.phoneRemindItem.setOnItemViewClickListener(this)
            .setEnable(true)
            .setSingleLineWithSwitchStyle(getString(StringRes.cloud_reminder_phone_remind))
        // The right text starts empty and is filled by refreshPushInfo. The title drawable opens
        // the strategy explanation dialog.
        binding.unansweredStrategyItem.setOnItemViewClickListener(this)
            .setSingleLineWithRightTextStyle("")
            .updateTitleRightDrawable(ContextCompat.getDrawable(this, DrawableRes.ic_unanswered_tips)) { showUnansweredTipsDialog() }
        // will update by contactNames.observe
        updateContactsText("")
    }

    private fun initRightTextItems() {
        binding.pushPlanItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle("")
        binding.pushIntervalItem.setOnItemViewClickListener(this).setTwoLineWithRightTextStyle("")
    }

    private fun initTitleBar() {
        val titleBar = binding.titleBar
        titleBar.updateLeftImage { finish() }
        titleBar.updateCenterText(getString(StringRes.cloud_reminder_setting_title))
    }

    /**
     * Starts the load; the results arrive through the observers registered in observeViewModel.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.loadData()
    }

    /**
     * Only wires the views. Values come later from refreshPushInfo, so the right texts stay empty
     * until the first pushInfo arrives.
     */
    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initRightTextItems()
        initSwitchItems()
        initRemindItems()
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Null values are ignored, so the screen keeps its last state.
        viewModel.pushInfo.observe(this) { it?.run { refreshPushInfo(this) } }
        viewModel.contactNames.observe(this) {
            // Names are joined with the common joint symbol; for example, names A and B become A,
            // then the symbol, then B.
            it?.run { updateContactsText(joinToString(getString(StringRes.common_joint_symbol))) }
        }
    }

    /**
     * A result is applied only when it has result code 1, request code 1619 and a push bean extra.
     * The bean goes to updatePushInfo, not savePushInfo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //RESULT_OK == -1
        if (resultCode == 1 && requestCode == 1619 && data != null) {
            data.getParcelableExtra<CloudAccountDimensionPushBean?>("cloud_account_dimension_push_info")?.run {
                viewModel.updatePushInfo(this)
            }
        }
    }



    /**
     * When tryRecoverActivity redirects, super.onCreate is skipped, so none of the base class
     * set-up runs for this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return

        super.onCreate(savedInstanceState)
    }


    /**
     * restoreActivityState gets the flag recorded in onCreate; when it returns true,
     * super.onDestroy is skipped.
     */
    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return

        super.onDestroy()
    }

    /**
     * Edits go to a copy so the bean held in pushInfo is not changed in place before savePushInfo
     * receives it. With no value loaded, a default bean is used instead.
     */
    private fun copyPushInfo(): CloudAccountDimensionPushBean {
        return viewModel.pushInfo.value?.copy() ?: CloudAccountDimensionPushBean()
    }

    /**
     * The new switch state comes from the bean, not from the view: the stored flag is inverted and
     * saved.
     */
    override fun onItemSwitchClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding.shortMsgPushItem -> {
                copyPushInfo().apply {
                    isShortMsgPushOn = !isShortMsgPushOn
                }.run {
                    viewModel.savePushInfo(this)
                }
            }
            binding.phoneRemindItem -> {
                copyPushInfo().apply {
                    isPhoneRemindOn = !isPhoneRemindOn
                }.run {
                    viewModel.savePushInfo(this)
                }
            }
        }
    }

    override fun onItemViewClicked(settingItemView: SettingItemView) {
        when (settingItemView) {
            binding.pushPlanItem -> {
                // The time plan screen receives a copy of the current bean to edit.
                CloudReminderSettingTimePlanActivity.start(this, copyPushInfo())
            }
            binding.pushIntervalItem -> {
                val list = java.util.ArrayList<String>().apply {
                    addAll(resources.getStringArray(ArrayRes.cloud_reminder_interval_string_list))
                }
                // The preselected index comes from matching the row's current right text against
                // the list; text not found in the list gives -1.
                SettingSelectDialog.newInstanceWithDivider("", list, list.indexOf(binding.pushIntervalItem.rightText), false)
                    .setListener(object : SettingSelectDialog.OnItemSelectedListener {
                        override fun onItemSelected(dialog: SettingSelectDialog, selectedItem: String) {
                            dialog.dismiss()

                            // Maps the chosen label back to an interval of 1, 10, 20 or 30; any
                            // other label becomes 0.
                            val pushInterval = when (selectedItem) {
                                getString(StringRes.cloud_reminder_push_interval_1) -> 1
                                getString(StringRes.cloud_reminder_push_interval_10) -> 10
                                getString(StringRes.cloud_reminder_push_interval_20) -> 20
                                getString(StringRes.cloud_reminder_push_interval_30) -> 30
                                else -> 0
                            }
                            copyPushInfo().apply {
                                this.pushInterval = pushInterval
                            }.run {
                                viewModel.savePushInfo(this)
                            }
                        }
                    })
                    .show(supportFragmentManager)
            }
            binding.unansweredStrategyItem -> {
                val list = java.util.ArrayList<String>().apply {
                    addAll(resources.getStringArray(ArrayRes.cloud_reminder_unanswer_handle_string_list))
                }
                // The preselection works the same way as for the interval dialog, here matched
                // against the strategy row's right text.
                SettingSelectDialog.newInstanceWithDivider(
                    getString(StringRes.cloud_reminder_unanswered_strategy_title), list,
                    list.indexOf(binding.unansweredStrategyItem.rightText), false
                )
                    .setListener(object : SettingSelectDialog.OnItemSelectedListener {
                        override fun onItemSelected(dialog: SettingSelectDialog, selectedItem: String) {
                            dialog.dismiss()

                            // Reverses the mapping in refreshPushInfo: labels 0 to 2 give their
                            // number, and anything else gives 3.
                            val phoneCallCount = when (selectedItem) {
                                getString(StringRes.cloud_reminder_unanswered_strategy_0) -> 0
                                getString(StringRes.cloud_reminder_unanswered_strategy_1) -> 1
                                getString(StringRes.cloud_reminder_unanswered_strategy_2) -> 2
                                else -> 3
                            }

                            copyPushInfo().apply {
                                unansweredStrategy = phoneCallCount
                            }.run {
                                viewModel.savePushInfo(this)
                            }
                        }
                    })
                    .show(supportFragmentManager)
            }
        }
    }

    /**
     * Both permissions may still be held even when a denial is reported, so they are checked again
     * before the denied tips are shown.
     */
    override fun onPermissionDenied(permissions: List<String>, permissionPermanentlyDenied: Boolean) {
        if (hasPermissions(this, android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS)) {
            exportContacts()
        } else {
            showTipsDialog(
                getString(StringRes.permission_contacts_denied_title),
                getString(StringRes.permission_contacts_denied_content)
            )
        }
    }

    override fun onPermissionGranted(permissions: List<String>) {
        exportContacts()
    }

    /**
     * Requests both contacts permissions under the same key that ensureContactsPermission checks.
     */
    override fun onPermissionRequest(permissionId: String) {
        requestPermissions(
            "permission_tips_known_write_contact",
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_CONTACTS
        )
    }

    /**
     * If both permissions are held, the contacts are exported at once. Otherwise, when the key has
     * been recorded, the system request runs directly; if not, a contacts tips dialog is shown
     * first.
     */
    private fun ensureContactsPermission() {
        if (hasPermissions(this, android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS))
            exportContacts()
        else {
            if (getPermissionRequested(this, "permission_tips_known_write_contact")) {
                requestPermission(
                    this, this, android.Manifest.permission.WRITE_CONTACTS,
                    android.Manifest.permission.READ_CONTACTS
                )
            } else {
                showDeviceDialog(getString(StringRes.permission_contacts_tips), android.Manifest.permission.WRITE_CONTACTS)
            }
        }

    }

    companion object {
        /**
         * SINGLE_TOP with CLEAR_TOP reuses an instance already on the back stack instead of
         * stacking another. Request code 1624 tags the result for the caller.
         */
        fun launch(activity: Activity) {
            val intent = Intent(activity, CloudReminderSettingActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivityForResult(intent, 1624)
        }
    }
}
