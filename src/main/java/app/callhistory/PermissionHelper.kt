/*
 * Requests camera and microphone access one permission at a time, camera first, and runs the
 * caller's granted callback once both are held. A tips dialog explains each missing permission
 * unless that permission's preference flag records that the tips were already confirmed.
 * Confirming stores that flag and starts the system request. PermissionCallback feeds each grant
 * back into requestCameraAndAudio, so the next missing permission is handled in turn, and a denial
 * shows a dialog offering settings or cancel. Dialogs need an AppCompatActivity; with any other
 * Activity no dialog appears, and no callback runs when tips are still due or a permission is
 * denied.
 */
package app.callhistory

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import com.jaltatia.phone.permission.PermissionListener
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.uifoundation.dialog.TipsDialog

object PermissionHelper {
    /**
     * Example: camera is held, the microphone is missing and its flag is unset. The microphone
     * tips dialog shows, confirming requests RECORD_AUDIO, and the grant re-enters here. Both
     * checks then pass and doOnPermissionGranted runs.
     */
    fun requestCameraAndAudio(activity: Activity, doOnPermissionGranted: () -> Unit, doOnJumpToSetting: () -> Unit = {}, doOnPermissionCanceled: () -> Unit = {}) {
        if (!hasCameraPermission(activity) || !hasAudioPermission(activity)) {
            // The outer check already found a missing permission, so null arises only if both
            // became granted between the two checks; then nothing runs.
            val (permission, tipsKey, tips) = getMissingPermissionInfo(activity) ?: return
            val permissionCallback = PermissionCallback(activity, doOnPermissionGranted, doOnJumpToSetting, doOnPermissionCanceled)
            // True once the user has confirmed this permission's tips dialog, so later requests go
            // straight to the system prompt.
            if (SPUtils.getBoolean(activity, tipsKey, false)) {
                requestPermission(activity, permissionCallback, permission)
            } else {
                // With a plain Activity and no stored flag, the method returns without requesting
                // anything or calling any callback.
                if (activity is AppCompatActivity) {
                    showTipsOnUiThread(activity, permission, tipsKey, tips, permissionCallback)
                }
            }
        } else {
            doOnPermissionGranted.invoke()
        }
    }

    fun showTipsOnUiThread(activity: AppCompatActivity, permission: String, tipsKey: String, tips: String, permissionCallback: PermissionListener) {
        // The dialog is shown through the fragment manager, so this posts it to the UI thread
        // whatever thread the caller is on.
        activity.runOnUiThread {
            showTipsDialog(activity, tips, tipsKey, permissionCallback, permission)
        }
    }

    /**
     * The message names the first permission still missing, camera before microphone; if both are
     * now held, no dialog appears.
     */
    private fun showSettingPermissionDialog(
        activity: AppCompatActivity,
        doOnJumpToSetting: () -> Unit,
        doOnPermissionCanceled: () -> Unit
    ) {
        val permissionName = when {
            !hasCameraPermission(activity) -> activity.getString(StringRes.permission_setting_camera_message)
            !hasAudioPermission(activity) -> activity.getString(StringRes.permission_setting_microphone_message)
            else -> return
        }
        val title = activity.getString(StringRes.permission_setting_dialog_title)
        val message = permissionName
        TipsDialog.newInstance(title, message, false, false)
            .addButton(1, activity.getString(StringRes.permission_setting_cancel))
            .addButton(2, activity.getString(StringRes.permission_setting_go_to_settings))
            .setOnClickListener { which, dialog ->
                handleSettingDialogClick(
                    doOnJumpToSetting,
                    activity,
                    doOnPermissionCanceled,
                    which,
                    dialog
                )
            }
            .show(activity.supportFragmentManager, "setting_permission_dialog")
    }

    private fun handleSettingDialogClick(
        doOnJumpToSetting: () -> Unit,
        activity: AppCompatActivity,
        doOnPermissionCanceled: () -> Unit,
        which: Int,
        dialog: TipsDialog
    ) {
        // Button 2 opens the app's settings, button 1 cancels
        when (which) {
            2 -> {
                doOnJumpToSetting.invoke()
                TPSystemUtils.getAppDetailSettingIntent(activity)
            }

            1 -> {
                doOnPermissionCanceled.invoke()
            }
        }
        // This runs for every button id, so the dialog closes even when neither callback fires.
        dialog.dismiss()
    }

    private fun showTipsDialog(
        activity: AppCompatActivity,
        tips: String,
        tipsKey: String,
        permissionCallback: PermissionListener,
        permission: String
    ) {
        val createSpannableBuilder = CommonHelper.makeUserAgreementText(activity, tips)
        val title = activity.getString(StringRes.permission_tips_dialog_title)
        // The tips dialog offers only button 2, so the flag is saved and the request made only
        // through that button.
        TipsDialog.newInstance(title, createSpannableBuilder, false, false)
            .addButton(2, activity.getString(StringRes.permission_tips_confirm))
            .setOnClickListener { which, dialog ->
                onTipsDialogClick(
                    activity,
                    tipsKey,
                    permissionCallback,
                    permission,
                    which,
                    dialog
                )
            }
            .show(activity.supportFragmentManager, "request_permission_tips_dialog")
    }

    private fun onTipsDialogClick(
        activity: AppCompatActivity,
        tipsKey: String,
        permissionCallback: PermissionListener,
        permission: String,
        which: Int,
        dialog: TipsDialog
    ) {
        when (which) {
            2 -> {
                // The flag is saved before the request, so after a denial the next call still
                // skips the tips dialog.
                SPUtils.putBoolean(activity, tipsKey, true)
                requestPermission(activity, permissionCallback, permission)
            }
        }
        dialog.dismiss()
    }

    /**
     * Camera is checked first. The triple holds the permission, the preference key for its tips
     * flag, and the tips text.
     */
    fun getMissingPermissionInfo(context: Context): Triple<String, String, String>? {
        return when {
            !hasCameraPermission(context) -> {
                Triple(
                    Manifest.permission.CAMERA,
                    "permission_tips_known_upload_photo_camera",
                    context.getString(StringRes.permission_tips_camera)
                )
            }

            !hasAudioPermission(context) -> {
                Triple(
                    Manifest.permission.RECORD_AUDIO,
                    "permission_tips_known_audio_talk_microphone",
                    context.getString(StringRes.permission_tips_microphone)
                )
            }

            else -> null
        }
    }

    fun hasAudioPermission(context: Context): Boolean {
        return hasPermissions(context, Manifest.permission.RECORD_AUDIO)
    }

    fun hasCameraPermission(context: Context): Boolean {
        return hasPermissions(context, Manifest.permission.CAMERA)
    }

    /**
     * Keeps the original callbacks so that each grant can restart the flow with them unchanged.
     */
    private class PermissionCallback(
        private val activity: Activity,
        private val doOnPermissionGranted: () -> Unit,
        private val doOnJumpToSetting: () -> Unit,
        private val doOnPermissionCanceled: () -> Unit
    ) : PermissionListener {
        override fun onPermissionGranted(permissions: List<String>) {
            requestCameraAndAudio(activity, doOnPermissionGranted, doOnJumpToSetting, doOnPermissionCanceled)
        }

        /**
         * permanentlyDenied is not checked, so every denial leads to the settings dialog.
         */
        override fun onPermissionDenied(
            permissions: List<String>,
            permanentlyDenied: Boolean
        ) {
            if (activity is AppCompatActivity) {
                showSettingPermissionDialog(activity, doOnJumpToSetting, doOnPermissionCanceled)
            }
        }
    }
}
