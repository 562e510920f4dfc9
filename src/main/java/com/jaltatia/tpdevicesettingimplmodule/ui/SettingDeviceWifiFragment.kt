/*
 * A settings screen for a device's access-point Wi-Fi: it lets the user edit the password and,
 * where the device supports them, the SSID and the channel, then sends them in one device request.
 * Two pieces of state decide whether saving can go ahead. sanityCheckResult is refreshed by the
 * password field's validator, and isSsidValid is flipped by validateSsid and showSsidError.
 * saveWifiSettings checks both, asks for confirmation, and calls requestSetApPassword. Its
 * callback, handleSetWifiResult, either binds the device and opens the Wi-Fi list screen, or shows
 * a toast with the error.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import com.jaltatia.util.TPTransformUtils
import com.jaltatia.util.TPViewUtils
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import textcheck.EmojiUtils
import viewbinding.FragmentSettingDeviceWifiBinding
import androidx.core.content.ContextCompat

/**
 * Implements OnItemViewClickListener so that taps on the channel row reach onItemViewClicked.
 */
class SettingDeviceWifiFragment : BaseModifyDeviceSettingInfoFragment<FragmentSettingDeviceWifiBinding>(),
	SettingItemView.OnItemViewClickListener {

    /**
     * Stays null until the password validator first runs, and saveWifiSettings does nothing while
     * it is null.
     */
    private var sanityCheckResult: SanityCheckResult? = null
    /**
     * The phone's connected SSID, read in initData. It is only used before Android Q to update the
     * stored network with the new password, and an empty value skips that step.
     */
    private var currentSsid = ""
    /**
     * Starts true, so a device whose SSID cannot be edited, or an SSID the user never touches,
     * does not block saving.
     */
    private var isSsidValid = true

    override fun initVB(inflater: LayoutInflater, parent: ViewGroup?): FragmentSettingDeviceWifiBinding {
        return FragmentSettingDeviceWifiBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData runs before initView, so currentSsid is already filled by the time any save can
        // happen.
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initTitleBar() {
        titleBar.apply {
            updateCenterText(getString(StringRes.device_wifi_title))
            // Back closes the host activity without saving anything.
            updateLeftImage(ResourceIds.title_bar_back) {
                settingActivity.finish()
            }
            // The password field's editor action reads this flag to choose between saving and
            // closing the keyboard.
            rightText.isClickable = true
            updateRightText(getString(StringRes.common_save), ContextCompat.getColor(requireContext(), ColorRes.title_bar_right_text)) {
                saveWifiSettings()
            }
        }
    }

    private fun initSsidInput() {
        // Only a stored SSID longer than 12 characters is shown. The first 12 characters are
        // dropped and the rest is decoded as UTF-8, so a 15-character value shows its last 3
        // characters. A null or shorter value leaves c empty.
        SettingManagerContext.wifiSsid?.run {
            if (length > 12) {
                TPViewUtils.setText(binding?.c, substring(12).decodeToUTF8())
            }
        }

        if (deviceForSetting.isSupportApSetSsid) {
            binding?.c?.let { ssidEt ->
                ssidEt.setSelection(TPTransformUtils.editableToString(ssidEt.text).length)
                // h is highlighted while focused. The underline d takes one of three colours:
                // highlight when valid and focused, normal when valid and unfocused, and the
                // invalid colour whenever the SSID is invalid, whatever the focus.
                ssidEt.setOnFocusChangeListener { _, hasFocus ->
                    binding?.h?.let {
                        it.setTextColor(ContextCompat.getColor(ssidEt.context, if (hasFocus) ColorRes.theme_highlight else ColorRes.text_normal))
                    }
                    TPViewUtils.setBackgroundColor(binding?.d, ContextCompat.getColor(ssidEt.context, if (isSsidValid && hasFocus) ColorRes.theme_highlight else if (isSsidValid) ColorRes.underline_normal else ColorRes.underline_invalid))
                }
                // The SSID is revalidated after every edit, so isSsidValid always matches the
                // current text.
                ssidEt.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        validateSsid(s.toString())
                    }
                })
            }
        } else {
            // Without SSID support the field is read-only and has no watcher, so isSsidValid stays
            // true.
            binding?.c?.let { ssidEt ->
                ssidEt.isFocusable = false
                ssidEt.setClearBtnDrawableVisible(false)
            }
        }
    }

    private fun initPasswordInput() {
        binding?.i?.let { pwdInput ->
            pwdInput.setClearEdtForPasswordCommon(null, StringRes.ap_password_hint)
            // Caps the password at 63 characters as it is typed.
            pwdInput.clearEditText.filters = arrayOf(InputFilter.LengthFilter(63))
            pwdInput.registerStyleWithLineLeftHint(getString(StringRes.ap_password_label), true, false, ResourceIds.password_hint_icon)
            pwdInput.pwdHintLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes.hint_bar_background))
            // The validator first recomputes sanityCheckResult from the current text and then
            // returns it, so the field's state and saveWifiSettings use the same result.
            pwdInput.clearEditText.setValidator { _, _ ->
                updateSanityResult()
                sanityCheckResult
            }
            // The error view is skipped for code -7 on SSID-capable devices, which matches
            // saveWifiSettings accepting -7 there.
            pwdInput.registerState({ result ->
                sanityCheckResult?.takeIf {
                    !deviceForSetting.isSupportApSetSsid || result.errorCode != -7
                }?.run {
                    binding?.i?.setErrorViewWithoutLeftHint(errorMsg, ColorRes.hint_bar_background)
                }
            }, 2)
            pwdInput.setPasswordInterceptRules()
            pwdInput.isFocusable = true
            // The password field takes focus on entry, and the keyboard is forced open further
            // down.
            pwdInput.requestFocusFromTouch()
            // Losing focus resets the underline to the normal colour.
            pwdInput.setFocusChanger { _, hasFocus ->
                if (!hasFocus) {
                    TPViewUtils.setBackgroundColor(pwdInput.underLine, ContextCompat.getColor(pwdInput.context, ColorRes.underline_normal))
                }
            }
        }

        activity?.run {
            binding?.i?.let { pwdInput ->
                pwdInput.leftHintTv.layoutParams.width = TPScreenUtils.dp2px(90, this)
                // The keyboard action saves only when the title bar's save text is clickable, and
                // otherwise just closes the keyboard.
                pwdInput.setEditorActionListener { _, _, _ ->
                    if (titleBar.rightText.isClickable) {
                        saveWifiSettings()
                    } else {
                        SoftKeyboardUtils.forceCloseSoftKeyboard(this)
                    }
                }
            }
            SoftKeyboardUtils.forceOpenSoftKeyboard(this)
        }
    }

    private fun initChannelItem() {
        if (deviceForSetting.isSupportApChannelSelect) {
            binding?.b?.let { channelItem ->
                channelItem.visibility = View.VISIBLE
                // A stored channel of "0" is shown as the auto label, and requestSetApPassword
                // maps that label back to "0".
                val currentChannel = SettingManagerContext.wifiChannel
                channelItem.setSingleLineWithRightTextStyle(
                    if (currentChannel == "0") getString(StringRes.channel_auto) else currentChannel
                )
                channelItem.setOnItemViewClickListener(this)
            }
        } else {
            binding?.b?.visibility = View.GONE
        }
    }

    override fun onItemSwitchClicked(settingItem: SettingItemView?) {
    }

    override fun onItemViewClicked(settingItem: SettingItemView?) {
        // Only the channel row opens the wheel; any other item is ignored.
        if (settingItem == binding?.b) {
            showChannelWheel()
        }
    }

    fun initData() {
        activity?.run {
            currentSsid = TPWifiManager.getInstance(applicationContext).currentSSID
        }
    }

    fun initView() {
        initTitleBar()
        initSsidInput()
        initPasswordInput()
        initChannelItem()
    }

    private fun updateSanityResult() {
        // If the field or its text is null, the previous result is kept.
        binding?.i?.let {
            it.clearEditText?.text?.run {
                sanityCheckResult = SanityCheckUtilImpl.sanityCheckWlanDefaultAp(toString())
            }
        }
    }

    /**
     * The checks run in order: whitespace-only, then emoji, then length. An empty string skips the
     * first branch and reaches the length check. For example, "   " gets the blank message.
     */
    private fun validateSsid(ssid: String) {
        when {
            ssid.isNotEmpty() && ssid.trim().isEmpty() -> {
                // SSID consists only of whitespace
                getString(StringRes.wifidirect_set_wifi_name_blank).run {
                    showSsidError(this)
                }
            }

            EmojiUtils.containsEmoji(ssid) -> {
                // SSID contains emoji
                getString(StringRes.wifidirect_set_wifi_name_contain_emoji).run {
                    showSsidError(this)
                }

            }

            else -> {
                // The prefix is added before the 32-limit check, so the user's part must fit in
                // what remains. Only errorCode -4 is rejected; every other code, negative ones
                // included, counts as valid.
                SanityCheckUtilImpl.sanityCheckDeviceNameMax32("EXAMPLE_IPC" + ssid).run {
                    when (this.errorCode) {
                        -4 -> {
                            // SSID is too long once the prefix is added
                            getString(StringRes.wifidirect_set_wifi_name_too_long, 20).run {
                                showSsidError(this)
                            }
                        }

                        else -> {
                            // SSID is valid
                            TPViewUtils.setVisibility(View.GONE, binding?.e)
                            // A valid SSID sets the underline to the highlight colour even if the
                            // field has lost focus.
                            context?.run {
                                TPViewUtils.setBackgroundColor(binding?.d, ContextCompat.getColor(this, ColorRes.theme_highlight))
                            }
                            isSsidValid = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the message in e, colours e and the underline d, and marks the SSID invalid so that
     * saving is blocked.
     */
    private fun showSsidError(message: String) {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.e)
        TPViewUtils.setText(binding?.e, message)
        context?.run {
            TPViewUtils.setTextColor(binding?.e, ContextCompat.getColor(this, ColorRes.error_text))
            TPViewUtils.setBackgroundColor(binding?.d, ContextCompat.getColor(this, ColorRes.error_text))
        }
        isSsidValid = false
    }

    private fun saveWifiSettings() {
        // The keyboard is hidden before the checks run, so it closes even when nothing is saved.
        activity?.let { SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(titleBar.rightText, it) }
        val sanityCheckErrorCode = sanityCheckResult?.errorCode
        if (sanityCheckErrorCode != null && isSsidValid) {
            // The save goes ahead when errorCode >= 0, or when it is -7 on a device that can set
            // its SSID. Any other case returns with no feedback.
            if (sanityCheckErrorCode >= 0 || (deviceForSetting.isSupportApSetSsid && sanityCheckErrorCode == -7)) {
                val tipsDialog = TipsDialog.newInstance(getString(StringRes.ap_password_modify_tip), "", false, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.common_confirm))
                // Both buttons dismiss the dialog, and only id 2 (confirm) sends the request.
                tipsDialog.setOnClickListener { id, dialog ->
                    dialog.dismiss()
                    if (id == 2) {
                        requestSetApPassword()
                    }
                }
                tipsDialog.show(childFragmentManager, TAG)
            }
        }
    }

    private fun setChannelText(channel: String) {
        binding?.b?.let { channelItem ->
            channelItem.setSingleLineWithRightTextStyle(channel)
        }
    }

    private fun handleSetWifiResult(error: Int, userSsidAfterModified: String?, passwordDefaultAp: String?) {
        dismissLoading()
        // All the listed codes, 0 included, take the success path. Any other code shows a toast
        // and leaves the screen open.
        when (error) {
            -600139, -600117,
            -600107, -600103,
            -15, -2, 0 -> {
                // Binding happens only when an SSID was sent, which is only on SSID-capable
                // devices.
                userSsidAfterModified?.apply {
                    ServiceLocator.getDeviceAddService().bindDeviceToAccount(
                        deviceForSetting.getDevID(),
                        2,
                        this
                    )
                }

                // Only below Android Q, and only when the phone reported an SSID, is the saved
                // network updated with the password currently typed in the field.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && currentSsid.isNotEmpty()) {
                    activity?.run {
                        TPWifiManager.getInstance(applicationContext).updateWifiConfiguration(
                            currentSsid,
                            TPTransformUtils.editableToString(binding?.i?.clearEditText?.text)
                        )
                    }
                }

                // 跳转配网
                ServiceLocator.getStartDeviceAddActivity().startWiFiDirectWiFiList(
                    settingActivity,
                    2,
                    deviceForSetting.deviceID,
                    userSsidAfterModified ?: "",
                    passwordDefaultAp ?: ""
                )
                // The screen closes after launching the Wi-Fi list, which receives "" for any
                // value that was not sent.
                settingActivity.finish()
            }
            else -> {
                showToast(TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    private fun requestSetApPassword() {
        val userSsidAfterModified = if (deviceForSetting.isSupportApSetSsid) {
            "${binding?.h?.text}${binding?.c?.text}"
        } else null
        val channelSelected = if (deviceForSetting.isSupportApChannelSelect) {
            // The auto label becomes "0" and any other row text passes through unchanged, so "36"
            // stays "36".
            binding?.b?.rightText.let { channelText ->
                if (channelText == getString(StringRes.channel_auto)) {
                    "0"
                } else {
                    channelText
                }
            }
        } else null
        // An empty password is turned into null rather than sent as "".
        val passwordDefaultAp = TPTransformUtils.editableToString(binding?.i?.clearEditText?.text).takeIf {
            it.isNotEmpty()
        }
        deviceSettingApi.devReqSetApPassword(
            deviceForSetting.getCloudDeviceID(),
            deviceForSetting.getChannelID(),
            listType,
            passwordDefaultAp,
            userSsidAfterModified,
            channelSelected,
            object : DevCallback {
                override fun onLoading() {
                    // The loading indicator shown here is dismissed at the start of
                    // handleSetWifiResult.
                    showLoading("")
                }

                override fun onResponse(result: DevResponse) {
                    handleSetWifiResult(result.error, userSsidAfterModified, passwordDefaultAp)
                }
            },
            REQ_SET_AP_PASSWORD_TAG
        )
    }

    private fun showChannelWheel() {
        val choices = ArrayList<String>()
        // A missing list is treated as empty. The auto entry is added once if either list holds 0,
        // and then the 2G values come before the 5G ones. For example, 2G [1,6] and 5G [36] give
        // "1","6","36" with no auto entry.
        val apChannels2g = deviceForSetting.ap2gChannelList ?: IntArray(0)
        val apChannels5g = deviceForSetting.ap5gChannelList ?: IntArray(0)
        if (apChannels2g.contains(0) || apChannels5g.contains(0)) {
            choices.add(getString(StringRes.channel_auto))
        }
        for (value in apChannels2g) {
            choices.add(value.toString())
        }
        for (value in apChannels5g) {
            choices.add(value.toString())
        }
        TPSingleWheelDialog.Builder(requireContext())
            .add(choices, false, 0)
            .setTitle(getString(StringRes.channel_select_title))
            .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                override fun onConfirmClicked(choice: String) {
                    // Confirming only changes the row text; the channel is sent later when
                    // requestSetApPassword reads that text.
                    setChannelText(choice)
                }

                override fun onCancelClicked() {
                }
            })
            .build().showFromBottom()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending AP request by its tag, so its callback does not run after the
        // fragment is destroyed.
        SettingManagerContext.cancelRequests(arrayListOf(REQ_SET_AP_PASSWORD_TAG))
    }

    companion object {
        /**
         * Also used as the dialog tag and as the base of the request tag.
         */
        private val TAG = SettingDeviceWifiFragment::class.java.simpleName
        private val REQ_SET_AP_PASSWORD_TAG = TAG + "_devReqSetApPassword"
    }
}
