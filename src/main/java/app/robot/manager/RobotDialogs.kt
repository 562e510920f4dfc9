/*
 * Builds and shows the robot app's confirmation, tip and introduction dialogs, each through a
 * stateless function that takes a possibly null Activity and a FragmentManager and reports the
 * user's choice back through callbacks. Most functions create a TipsDialog or a
 * CommonWithPicEditTextDialog and add buttons identified by an index. One click listener first
 * dismisses the dialog by its string tag, then runs the caller's callback, usually only for index
 * 2. The same tag string is given to showByManager and to dismissDialog, so the two must be kept
 * equal when editing. The nested BannerDialogs object keeps the banner list dialog under one tag
 * so it can later be found to refresh, or dismissed.
 */
package app.robot.manager

import android.app.Activity
import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import app.res3.R
import app.map.manage.ObvaDorAdapter
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.tplibcomm.ui.dialog.RobotOpenPreviewDialog
import com.jaltatia.tplibcomm.ui.dialog.RobotSuggestionsDialog
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.ui.RobotMapBannerListDialog
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.dialog.dismissDialog
import com.jaltatia.uifoundation.dialog.findDialog
import com.jaltatia.uifoundation.dialog.showByManager
import java.util.ArrayList

/**
 * Holds no fields, so each function stands alone: the only link between showing a dialog and later
 * dismissing or finding it is the tag string handed to the FragmentManager helpers.
 */
object RobotDialogs {

    fun showDeleteCleanLogDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        // A null activity leaves nothing to load strings from or show the dialog in, so the call
        // silently does nothing and clickEvent is never run; the other functions taking Activity?
        // follow the same rule.
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_clean_log_delete), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Index 1 is the cancel button and index 2 the red delete button; the listener receives
        // the pressed index, so tapping Cancel only closes the dialog.
        dialog.addButton(1, activity.getString(R.string.common_cancel))
            .addButton(2, activity.getString(R.string.common_delete), R.color.red)
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "delete_clean_log_tag")
                // Dismissal by the same tag comes before this check, so clickEvent always runs
                // after this dialog has been asked to close.
                if (index == 2) {
                    clickEvent()
                }
            }
        showByManager(dialog, activity, manager, "delete_clean_log_tag", false)
    }

    fun showEditAreaCancelDialog(noApply: Boolean, activity: Activity?, manager: FragmentManager, clickEvent: (() -> Unit)?) {
        activity ?: return
        // noApply only selects the message: true shows the discard-edit tip, false the
        // cancel-clean tip; buttons, tag and callback handling are the same either way.
        val dialog = TipsDialog.newInstance(if (noApply) activity.getString(R.string.robot_discard_edit_clean_tips) else activity.getString(R.string.robot_edit_cancel_clean_tips), "", false, false)
        dialog.addButton(1, activity.getString(R.string.common_cancel))
            .addButton(2, activity.getString(R.string.common_ok))
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "edit_area_cancel_appointment_clean_dialog")
                if (index == 2) {
                    // clickEvent may be null, in which case OK behaves like Cancel and only closes
                    // the dialog.
                    clickEvent?.invoke()
                }
            }
        showByManager(dialog, activity, manager, "edit_area_cancel_appointment_clean_dialog", false)
    }

    fun showFastMapDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        activity ?: return
        // Arguments are a title, three tip lines and the action button text; the third tip reuses
        // the clean-suggestions string rather than a fast-map one.
        val dialog = RobotSuggestionsDialog.newInstance(
            activity.getString(R.string.robot_fast_map_suggestions_title),
            activity.getString(R.string.robot_fast_map_suggestions_tips_1),
            activity.getString(R.string.robot_fast_map_suggestions_tips_2),
            activity.getString(R.string.robot_clean_suggestions_tips_3),
            activity.getString(R.string.robot_map_start_map)
        ).setOperateListener(object : RobotSuggestionsDialog.OperateListener {
            // Nothing here calls dismissDialog; this function only forwards the action to
            // clickEvent and leaves closing to the dialog or the caller.
            override fun onOperate() {
                clickEvent()
            }
        })

        showByManager(dialog, activity, manager, "fast_map_dialog_tag", false)
    }

    /**
     * Takes a non-null host, so unlike most functions here there is no early return.
     */
    fun showFastMapRefreshDialog(host: Activity, manager: FragmentManager, clickEvent: () -> Unit) {
        val dialog = TipsDialog.newInstance(host.getString(R.string.robot_refresh_fast_map), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Only one button, and the listener ignores the index, so any click both closes the dialog
        // and runs clickEvent.
        dialog.addButton(2, host.getString(R.string.robot_refresh_fast_map_done), R.color.theme)
            .setOnClickListener { _, _ ->
                dismissDialog(host, manager, "fast_map_refresh_tag")
                clickEvent()
            }
        showByManager(dialog, host, manager, "fast_map_refresh_tag", false)
    }

    fun showHomeCleanDialog(activity: Activity?, manager: FragmentManager, suggestClickEvent: () -> Unit) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_home_clean_dialog_title), activity.getString(R.string.robot_home_clean_dialog_desc), true, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, activity.getString(R.string.common_cancel)).addButton(2, activity.getString(R.string.robot_know))
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "home_clean_dialog_tag")
                if (index == 2) {
                    // Confirming does not end the flow: it opens the clean suggestions dialog
                    // under its own tag and passes suggestClickEvent on, so the caller's callback
                    // runs only when the user acts in that second dialog.
                    showCleanSuggestionsDialog(activity, manager, suggestClickEvent)
                }
            }
        showByManager(dialog, activity, manager, "home_clean_dialog_tag", false)
    }

    /**
     * The defaults give the cleaning-in-progress title and a Stop label; a caller passing another
     * confirmText changes only the label of button 2, whose press still dismisses and then runs
     * clickEvent.
     */
    fun showNeedStopCleaningDialog(activity: Activity?, manager: FragmentManager, @StringRes titleText: Int = R.string.robot_home_is_cleaning, @StringRes confirmText: Int = R.string.common_stop, clickEvent: () -> Unit) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(titleText), "", false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(1, activity.getString(R.string.common_cancel)).addButton(2, activity.getString(confirmText))
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "need_stop_cleaning_dialog_tag")
                if (index == 2) {
                    clickEvent()
                }
            }
        showByManager(dialog, activity, manager, "need_stop_cleaning_dialog_tag", false)
    }

    fun showKnownDialog(title: String, content: String, @DrawableRes pictureID: Int = 0, activity: Activity?, manager: FragmentManager, canceledOnTouchOutside: Boolean = false, customTag: String? = null, clickEvent: (() -> Unit)? = null) {
        activity ?: return
        // A pictureID of 0 means no image and selects the plain TipsDialog with a single skip
        // button; any other drawable ID switches to the picture dialog with a confirm listener.
        if (pictureID == 0) {
            // customTag, when given, replaces the default tag; the chosen tag is captured by the
            // listener, so dismissal targets the same tag the dialog was shown under.
            val tag = customTag ?: "known_dialog_tag"
            val dialog = TipsDialog.newInstance(title, content, false, false)
            dialog.setTitleTextStyle(Typeface.DEFAULT)
            dialog.addButton(2, activity.getString(R.string.common_skip)).setOnClickListener { index, _ ->
                dismissDialog(activity, manager, tag)
                if (index == 2) {
                    clickEvent?.invoke()
                }
            }.let {
                // canceledOnTouchOutside is passed through from the caller here, while most other
                // functions in this object pass false.
                showByManager(it, activity, manager, tag, canceledOnTouchOutside)
            }
        } else {
            val tag = customTag ?: "known_dialog_with_picture_tag"
            // The picture branch has no index check: its confirm listener always closes the dialog
            // and then runs clickEvent when one was given.
            CommonWithPicEditTextDialog.newWithImage(title, content, pictureID, false, false, 12, true, true).apply {
                setOnConfirmClickListener {
                    dismissDialog(activity, manager, tag)
                    clickEvent?.invoke()
                }
            }.let {
                showByManager(it, activity, manager, tag, canceledOnTouchOutside)
            }
        }
    }

    /**
     * hint is passed as a format argument to the low-battery string; the single confirm button
     * only closes the dialog and no callback is offered.
     */
    fun showFirmwareLowBatteryDialog(host: Activity, manager: FragmentManager, hint: Int) {
        val dialog =
            TipsDialog.newInstance(host.getString(R.string.robot_firmware_upgrade_low_battery, hint), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(2, host.getString(R.string.common_confirm), R.color.theme).setOnClickListener { _, _ ->
            dismissDialog(host, manager, "firmware_low_battery_tag")
        }.let {
            showByManager(it, host, manager, "firmware_low_battery_tag", false)
        }
    }

    /**
     * Title, content and drawable are fixed; the confirm listener always dismisses under the
     * mop-mode tag, then runs the optional callback.
     */
    fun showMopModeIntroDialog(activity: Activity?, manager: FragmentManager, clickEvent: (() -> Unit)? = null) {
        activity ?: return
        CommonWithPicEditTextDialog.newWithImage(
            activity.getString(R.string.robot_mop_mode_intro_title),
            activity.getString(R.string.robot_mop_mode_intro_content),
            R.drawable.robot_mop_mode_introduction,
            false,
            false,
            13,
            true,
            false
        ).apply {
            setOnConfirmClickListener {
                dismissDialog(activity, manager, "mop_mode_introduction_tag")
                clickEvent?.invoke()
            }
        }.let {
            showByManager(it, activity, manager, "mop_mode_introduction_tag", false)
        }
    }

    fun showBreakpointCleanDialog(activity: Activity?, manager: FragmentManager, clickEvent: (() -> Unit)?, cancelClickEvent: (() -> Unit)?) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_breakpoint_clean), activity.getString(R.string.robot_breakpoint_clean_tips), false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Button 1 reads continue and button 2 start; index 2 runs clickEvent and any other index
        // runs cancelClickEvent, so both choices reach the caller.
        dialog.addButton(1, activity.getString(R.string.robot_clean_continue)).addButton(2, activity.getString(R.string.robot_clean_start)).setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "open_breakpoint_clean_tag")
                if (index == 2) {
                    clickEvent?.invoke()
                } else {
                    cancelClickEvent?.invoke()
                }
            }.let {
                showByManager(it, activity, manager, "open_breakpoint_clean_tag", false)
            }
    }

    fun showOpenPreviewDialog(activity: Activity?, manager: FragmentManager, clickEvent: (() -> Unit)? = null, cancelClickEvent: (() -> Unit)? = null) {
        activity ?: return
        // Built with its constructor and a listener instead of a factory; nothing here dismisses
        // it, and both listener methods only forward to the caller's optional lambdas.
        RobotOpenPreviewDialog(object : RobotOpenPreviewDialog.PreviewListener {
            override fun onConfirm() {
                clickEvent?.invoke()
            }

            override fun onCancelClick() {
                cancelClickEvent?.invoke()
            }
        }).let {
            showByManager(it, activity, manager, "open_preview_dialog_tag", false)
        }
    }

    fun showPreviewLockedDialog(activity: Activity?, manager: FragmentManager) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_preview_locked_tip), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // A single skip button that only closes the dialog; no callback is taken.
        dialog.addButton(
            2, activity.getString(R.string.common_skip)
        ).setOnClickListener { _, _ ->
            dismissDialog(activity, manager, "preview_locked_dialog_tag")
        }.let {
            showByManager(it, activity, manager, "preview_locked_dialog_tag", false)
        }
    }

    fun showPrivacyPolicyDialog(activity: Activity?, manager: FragmentManager, buttonTwoClick: (() -> Unit)? = null, buttonZeroClick: (() -> Unit)? = null, buttonOneClick: (() -> Unit)? = null) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_preview_permission_title), activity.getString(R.string.robot_preview_permission_tip), false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // setButtonStyle(1) is applied before any button is added. Buttons are added in the order
        // 2, 0, 1, each with its own colour, and the when below dispatches on the index, not on
        // that order.
        dialog.setButtonStyle(1).addButton(2, activity.getString(R.string.robot_preview_permission_button_two), R.color.theme)
            .addButton(0, activity.getString(R.string.robot_preview_permission_button_one), R.color.black_60).addButton(1, activity.getString(R.string.common_cancel), R.color.black_60)
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "preview_privacy_policy_dialog_tag")

                // Index 0 runs buttonZeroClick, 2 runs buttonTwoClick and 1, the cancel button,
                // runs buttonOneClick; any other index only dismisses.
                when (index) {
                    0 -> {
                        buttonZeroClick?.invoke()
                    }

                    2 -> {
                        buttonTwoClick?.invoke()
                    }

                    1 -> {
                        buttonOneClick?.invoke()
                    }
                }
            }.let {
                showByManager(it, activity, manager, "preview_privacy_policy_dialog_tag", false)
            }
    }

    fun showReAuthDialog(activity: Activity?, manager: FragmentManager, clickEvent: (String) -> Unit) {
        activity ?: return
        val loginTitle = activity.getString(R.string.robot_auth_verification_code_login_input_code_banner)
        // loginTitle is passed in two positions to newWithHelpText, together with the QR-code tip
        // string.
        val dialog = CommonWithPicEditTextDialog.newWithHelpText(loginTitle, true, false, 4, loginTitle, activity.getString(R.string.robot_scan_qr_code_get_pwd_tip), false)
        dialog.setOnConfirmClickListener {
            dismissDialog(activity, manager, "re_auth_dialog_tag")
            // The entered text is read from the dialog after dismissDialog is called and passed as
            // is to clickEvent; this code does not check for empty input.
            clickEvent(dialog.editText.text)
        }
        showByManager(dialog, activity, manager, "re_auth_dialog_tag", false)
    }

    fun showReAuthErrorPasswordDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_device_pwd_disable), null, true, false)
        // Buttons are added in separate calls rather than chained, giving the same indexes as
        // elsewhere: 1 cancel and 2 retry.
        dialog.addButton(1, activity.getString(R.string.common_cancel))
        dialog.addButton(2, activity.getString(R.string.robot_retry))
        dialog.setOnClickListener { index, _ ->
            dismissDialog(activity, manager, "re_auth_error_password_dialog_tag")
            if (index == 2) {
                clickEvent()
            }
        }
        showByManager(dialog, activity, manager, "re_auth_error_password_dialog_tag", false)
    }

    fun showRebootDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_feedback_automatic_report_rebooted), null, false, false)
        dialog.addButton(1, activity.getString(R.string.common_cancel))
            .addButton(2, activity.getString(R.string.common_reboot))
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "reboot_dialog_tag")
                if (index == 2) {
                    clickEvent()
                }
            }
        showByManager(dialog, activity, manager, "reboot_dialog_tag", false)
    }

    /**
     * The caller picks the tag the dialog is shown and dismissed under, and whether a touch
     * outside cancels it, so one function serves several prompts.
     */
    fun showAssignTagDialog(activity: Activity?, manager: FragmentManager, title: String, assignTag: String, canceledOnTouchOutside: Boolean, clickEvent: (() -> Unit)?, cancelClickEvent: (() -> Unit)?) {
        activity ?: return
        val dialog = TipsDialog.newInstance(title, null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Both buttons use the theme colour; index 2 (next step) runs clickEvent and any other
        // index runs cancelClickEvent.
        dialog.addButton(1, activity.getString(R.string.alert_dialog_continue), R.color.theme)
            .addButton(2, activity.getString(R.string.robot_next_step), R.color.theme)
            .setOnClickListener { index, _ ->
                dismissDialog(activity, manager, assignTag)
                if (index == 2) {
                    clickEvent?.invoke()
                } else {
                    cancelClickEvent?.invoke()
                }
            }.let {
                showByManager(it, activity, manager, assignTag, canceledOnTouchOutside)
            }
    }

    fun showWifiHeatMapEmptyDialog(activity: Activity?, manager: FragmentManager) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.wifi_heat_map_finish_alert_title), null, false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        dialog.addButton(
            2, activity.getString(R.string.common_confirm), R.color.theme
        ).setOnClickListener { _, _ ->
            dismissDialog(activity, manager, "wifi_heat_map_empty_dialog_tag")
        }.let {
            showByManager(it, activity, manager, "wifi_heat_map_empty_dialog_tag", false)
        }
    }

    /**
     * inDetail only chooses the content string, the detail variant when true; the title is the
     * same either way.
     */
    fun showWifiHeatMapCreatingDialog(activity: Activity?, manager: FragmentManager, inDetail: Boolean = false, clickEvent: () -> Unit) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.wifi_heat_map_alert_title), activity.getString(if (inDetail) R.string.wifi_heat_map_alert_content_detail else R.string.wifi_heat_map_alert_content), false, false)
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Cancel is drawn in black_60 and the confirm button in the theme colour; only index 2
        // reaches clickEvent.
        dialog.addButton(1, activity.getString(R.string.common_cancel), R.color.black_60)
            .addButton(2, activity.getString(R.string.robot_know), R.color.theme).setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "wifi_heat_map_creating_dialog_tag")
                if (index == 2) {
                    clickEvent()
                }
            }.let {
                showByManager(it, activity, manager, "wifi_heat_map_creating_dialog_tag", false)
            }
    }

    fun showAlwaysEnableWifiDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        activity ?: return
        // Uses the generic alert string as the title and keeps the dialog's own title style, since
        // setTitleTextStyle is not called.
        val dialog = TipsDialog.newInstance(activity.getString(R.string.alert), activity.getString(R.string.robot_no_longer_wifi_optimization_tips), false, false)
        dialog.addButton(1, activity.getString(R.string.common_cancel))
            .addButton(2, activity.getString(R.string.common_confirm)).setOnClickListener { index, _ ->
                dismissDialog(activity, manager, "always_enable_wifi_enhance_tag")
                if (index == 2) {
                    clickEvent()
                }
            }
        showByManager(dialog, activity, manager, "always_enable_wifi_enhance_tag", false)
    }

    fun showCleanModeIntroDialog(activity: Activity?, manager: FragmentManager, clickEvent: (() -> Unit)? = null) {
        activity ?: return
        val dialog = TipsDialog.newInstance(activity.getString(R.string.robot_clean_mode_introduction), activity.getString(R.string.robot_empty_mop_3in1_intro_content), false, false)
        // The title is bold here, where the other dialogs set Typeface.DEFAULT; the content is the
        // mop 3-in-1 introduction string.
        dialog.setTitleTextStyle(Typeface.DEFAULT_BOLD)
        // The listener ignores the index, so the single confirm button always dismisses and then
        // runs the optional callback.
        dialog.addButton(2, activity.getString(R.string.common_confirm)).setOnClickListener { _, _ ->
            dismissDialog(activity, manager, "clean_mode_introduction_tag")
            clickEvent?.invoke()
        }
        showByManager(dialog, activity, manager, "clean_mode_introduction_tag", false)
    }

    fun showCleanSuggestionsDialog(activity: Activity?, manager: FragmentManager, clickEvent: () -> Unit) {
        activity ?: return
        val dialog = RobotSuggestionsDialog.newInstance(
            activity.getString(R.string.robot_clean_suggestions_title),
            activity.getString(R.string.robot_clean_suggestions_tips_1),
            activity.getString(R.string.robot_clean_suggestions_tips_2),
            activity.getString(R.string.robot_clean_suggestions_tips_3),
            activity.getString(R.string.robot_map_start_clean)
        ).setOperateListener(object : RobotSuggestionsDialog.OperateListener {
            override fun onOperate() {
                clickEvent()
            }
        })
        // Shown under its own tag, so when reached from showHomeCleanDialog it is a separate
        // fragment from the home clean dialog dismissed just before.
        showByManager(dialog, activity, manager, "clean_suggestions_dialog_tag", false)
    }

    /** Shows, updates and dismisses the robot map banner list dialog. */
    object BannerDialogs {

        /**
         * No-op for a null activity; otherwise dismisses whatever is registered under the banner
         * tag that both the show and update functions use.
         */
        fun dismissBannerListDialog(activity: Activity?, manager: FragmentManager) {
            activity ?: return
            dismissDialog(activity, manager, "banner_list_dialog_tag")
        }

        fun showBannerListDialog(activity: Activity?, manager: FragmentManager, alarmMsgList: ArrayList<RobotPushMsgBean>, listItemClickListener: ObvaDorAdapter.BannerItemListener) {
            activity ?: return
            // The list goes to the constructor and also to updateAlarms, the same call
            // updateBannerListDialog later uses on a dialog already showing.
            val dialog = RobotMapBannerListDialog(alarmMsgList, listItemClickListener)
            // The list is passed to updateAlarms once, right after construction and before the
            // dialog is shown.
            dialog.updateAlarms(alarmMsgList)
            showByManager(dialog, activity, manager, "banner_list_dialog_tag", false)
        }

        /** Returns true when a banner list dialog was showing and has been refreshed. */
        fun updateBannerListDialog(activity: Activity?, manager: FragmentManager, alarmIDList: ArrayList<RobotPushMsgBean>): Boolean {
            activity ?: return false
            // findDialog looks up the shared banner tag; a null result, or a fragment of another
            // type under that tag, both fall through to false and nothing is refreshed.
            val fragment: SafeStateDialogFragment? = findDialog(activity, manager, "banner_list_dialog_tag")
            if (fragment is RobotMapBannerListDialog) {
                // The open dialog is handed the new list through updateAlarms, with no new
                // fragment and no new show call.
                fragment.updateAlarms(alarmIDList)
                return true
            }
            return false
        }
    }

}
