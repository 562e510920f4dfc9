/*
 * Lets the user add a Wi-Fi network to a device's list, or change the password of an existing
 * entry, depending on a boolean extra set by the companion starters. initData2 reads the extras
 * into the view model and the fields. In add mode, initView5 fills the name field from the phone's
 * current Wi-Fi connection and checks the name as the user types. The confirm and connect paths
 * check the input, then show dialogs or call the view model's addGalriNix or updateSsid. The view
 * model's connectStatus then decides whether the screen reports failure, asks for confirmation or
 * finishes with a result intent, using state such as ssid, password and pendingAutoConnect that
 * the handlers share.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.galrinix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.util.TPViewUtils

import databinding.ActivitySettingWifiConfigBinding
import devicesetting.R
import app.filter.codes.ServiceLocator
import app.devicesetting.GalriNixManager
import app.utils.AppRecoveryUtils
import app.track.TrackProxy
import app.galrinix.SettingWiFiViewModel

/**
 * The connectStatus value that observeViewModel treats as a completed add or update; it ignores
 * every other value.
 */
private const val MAX_INDEX_SUCCESS = 1

class SettingWiFiConfigActivity : DeviceWakeUpActivity<SettingWiFiViewModel, ActivitySettingWifiConfigBinding>() {

    // 设备是否支持5G
    private var supports5G = false
    /**
     * Assigned only in add mode, so in edit mode it stays null and every ?. call on it does
     * nothing.
     */
    private var ssidEditText: EditText? = null
    private var passwordEditCombine: TPCommonEditTextCombine? = null

    // 标记是否从系统WiFi设置页返回，返回时需要重新获取WiFi名
    private var wifiSettingsOpened = false

    // 标记是否为新增WiFi
    private var isAddWifi = false
    /**
     * Computed once in initData2; refreshWifiStatus stops before reading or writing the SSID when
     * this is false.
     */
    private var hasLocationPermission = false

    // 标记修改WiFi配置后是否自动连接
    private var pendingAutoConnect = false

    // WiFi名/密码校验结果
    private var wifiNameResult: SanityCheckResult? = null
    private var passwordResult: SanityCheckResult? = null

    /**
     * The SSID that refreshWifiStatus last read from the phone; compared with the typed name to
     * enable the connect button and in onPause.
     */
    private var originalSsid: String? = null

    // 标记暂停时输入的WiFi名是否与当前连接的WiFi一致，恢复时据此刷新
    private var ssidMatchedOnPause = false

    /**
     * True when AppRecoveryUtils took over creation; onDestroy passes it back so that helper can
     * decide whether super.onDestroy runs.
     */
    private var isIntercepted: Boolean = false

    /**
     * In edit mode it comes from the intent; in add mode it is set from the name field on submit,
     * and is then checked by containsSsid and returned in the result intent.
     */
    private var ssid = ""
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts, super.onCreate is skipped entirely and the screen is never set
        // up.
        isIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (isIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, isIntercepted)) {
            return
        }
        super.onDestroy()
    }

    override fun createBinding() = ActivitySettingWifiConfigBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this)[SettingWiFiViewModel::class.java]

    override fun onPause() {
        super.onPause()
        // Records whether the user left the detected name untouched. For example, detected "Home"
        // and typed "Home2" gives false, so onResume won't overwrite the edited name unless system
        // settings were opened.
        ssidMatchedOnPause = TextUtils.equals(originalSsid, ssidEditText?.text.toString())
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the SSID only in add mode, and only after a trip to system Wi-Fi settings or
        // when the field still held the detected name, so a name the user typed survives a pause.
        if (isAddWifi && (wifiSettingsOpened || ssidMatchedOnPause)) {
            if (wifiSettingsOpened) {
                wifiSettingsOpened = false
            }
            refreshWifiStatus()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        hasLocationPermission = hasPermissions(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // A missing extra means edit mode.
        isAddWifi = intent.getBooleanExtra("setting_ipc_config_wifi_add", false)
        //设备ID
        viewModel.deviceId = intent.getLongExtra("extra_device_id", -1)
        //通道ID
        viewModel.wifiIndex = intent.getIntExtra("extra_channel_id", -1)
        //列表类型
        viewModel.subIndex = intent.getIntExtra("extra_list_type", -1)
        
        // Add mode takes 5G support from the device; edit mode takes the fixed SSID from the
        // intent and leaves supports5G false.
        if (isAddWifi) {
            supports5G = viewModel.deviceForSetting.isSupport5G
        } else {
            ssid = intent.getStringExtra("setting_ipc_config_wifi_ssid") ?: ""
        }
    }

    override fun initView5(savedInstanceState: Bundle?) {
        binding.titleBar.updateLeftImage(R.drawable.basemodule_ic_left_black) { finish() }

        passwordEditCombine = findViewById(R.id.password_edit_combine)
        // Must follow the findViewById above, because initPasswordInput works through
        // passwordEditCombine?.apply and would do nothing on null.
        initPasswordInput()
        TPViewUtils.setOnClickListenerTo(this, binding.confirmBtn, binding.connectBtn)

        // 修改/添加WiFi
        if (isAddWifi) { // 添加WiFi
            ssidEditText = findViewById(R.id.ssid_et)
            // 设备支持5G时隐藏提示
            TPViewUtils.setVisibility(if (supports5G) View.INVISIBLE else View.VISIBLE, binding.ssidTipTv)
            ssidEditText?.setOnFocusChangeListener { _, hasFocus ->
                TPViewUtils.setTextColor(
                    this.binding.ssidLabelTv,
                    ContextCompat.getColor(this, if (hasFocus) R.color.wifi_input_focused else R.color.wifi_label_normal)
                )
                TPViewUtils.setBackgroundColor(
                    binding.ssidUnderline,
                    ContextCompat.getColor(this, if (hasFocus) R.color.wifi_input_focused else R.color.wifi_underline_normal)
                )
            }
            // Runs before the TextWatcher is attached, so the first fill-in neither updates the
            // tip nor sets wifiNameResult, which then counts as valid.
            refreshWifiStatus()
            ssidEditText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    val text = ssidEditText?.text.toString()
                    // The connect button is enabled only while the typed name equals the detected
                    // SSID; without a Wi-Fi connection it is left alone, since refreshWifiStatus
                    // hid it.
                    if (TPNetworkUtils.hasWiFiConnection(this@SettingWiFiConfigActivity)) {
                        TPViewUtils.setEnabled(TextUtils.equals(originalSsid, text), binding.connectBtn)
                    }
                    wifiNameResult = SanityCheckUtilImpl.sanityCheckWifiName(text)
                    val wifiNameValid = isWifiNameValidNow()
                    // The tip is hidden only for a valid name on a 5G-capable device; otherwise it
                    // shows the normal hint in the normal color or the checker's error message in
                    // the error color.
                    if (wifiNameValid && supports5G) {
                        TPViewUtils.setVisibility(View.INVISIBLE, binding.ssidTipTv)
                    } else {
                        TPViewUtils.setVisibility(View.VISIBLE, binding.ssidTipTv)
                        TPViewUtils.setTextColor(
                            binding.ssidTipTv,
                            ContextCompat.getColor(
                                this@SettingWiFiConfigActivity,
                                if (wifiNameValid) R.color.wifi_tip_normal else R.color.wifi_tip_error
                            )
                        )
                        TPViewUtils.setText(binding.ssidTipTv, if (wifiNameValid) getString(R.string.setting_wifi_name_tip) else wifiNameResult?.errorMsg)
                    }
                }
            })
        } else { // 修改WiFi
            // The SSID is fixed when editing, so the name input and its tips are hidden, the texts
            // switch to save wording and connect is enabled at once.
            TPViewUtils.setVisibility(View.GONE, binding.wifiTipTv, binding.ssidLayout, binding.ssidUnderline, binding.ssidTipTv)
            TPViewUtils.setText(binding.titleTv, getString(R.string.add_device_wifi_name_mail_off))
            TPViewUtils.setText(binding.confirmBtn, getString(R.string.setting_wifi_save))
            TPViewUtils.setText(binding.connectBtn, getString(R.string.setting_wifi_save_and_connect))
            TPViewUtils.setEnabled(true, binding.connectBtn)
            (binding.passwordLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = TPScreenUtils.dp2px(40)
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.connectStatus.observe(this) {
            when (it) {
                // In add mode, a success still counts as a failure when the view model does not
                // contain the submitted ssid. pendingAutoConnect is set true only by connect in
                // edit mode, which leads to the confirm dialog; all other successes finish
                // immediately.
                MAX_INDEX_SUCCESS -> if (isAddWifi && !viewModel.containsSsid(ssid)) {
                    showToast(getString(R.string.setting_wifi_add_failed))
                } else if (pendingAutoConnect) {
                    showConfirmDialog()
                } else {
                    finishWithResult()
                }
            }
        }
    }

    /**
     * Returns true only when Wi-Fi is connected, location permission is held, the device lacks 5G
     * and the phone is on a 5G network. Without Wi-Fi it hides connect and offers a dialog whose
     * button 2 opens system settings and sets wifiSettingsOpened so onResume refreshes. Without
     * permission it returns before touching the name field or the tip.
     */
    private fun refreshWifiStatus(): Boolean {
        if (!TPNetworkUtils.hasWiFiConnection(this)) {
            TPViewUtils.setVisibility(View.GONE, binding.connectBtn)
            TipsDialog.newInstance(getString(R.string.setting_wifi_not_connected_title), "", false, false)
                .addButton(2, getString(R.string.setting_wifi_go_to_settings))
                .addButton(1, getString(R.string.setting_wifi_not_connected_cancel))
                .setOnClickListener { index, dialog ->
                    dialog.dismiss()
                    if (index == 2) {
                        wifiSettingsOpened = true
                        TPNetworkUtils.gotoWiFiSetting(this)
                    }
                }.show(supportFragmentManager, className)
            return false
        }
        TPViewUtils.setVisibility(View.VISIBLE, binding.connectBtn)
        if (!hasLocationPermission) {
            return false
        }
        originalSsid = TPNetworkUtils.getSSID(this)
        TPViewUtils.setText(ssidEditText, originalSsid)
        ssidEditText?.requestFocus()
        // For example, a device without 5G while the phone is on 5G gives true and the clickable
        // settings tip; a 5G-capable device always gives false.
        val match5gNetwork = !supports5G && TPNetworkUtils.isWifi5G(this)
        updateWifiTip(match5gNetwork)
        return match5gNetwork
    }

    private fun initPasswordInput() = passwordEditCombine?.apply {
        setClearEditTextForDeviceAddWifiPassword(null, R.string.setting_wifi_password_hint)
        registerStyleWithLineLeftHint(getString(R.string.setting_wifi_password_label), true, R.drawable.wifi_password_icon)
        leftHintTv.layoutParams.width = TPScreenUtils.dp2px(48, this@SettingWiFiConfigActivity)
        // The keyboard's editor action submits just like the confirm button.
        setEditorActionListener { _, _, _ ->
            submitConfig()
        }
        // An empty password yields a null result, which isPasswordValid treats as valid; a
        // non-empty one is checked and the result is stored for the submit paths.
        setValidator { _, text ->
            passwordResult = null
            if (text.isNotEmpty()) {
                passwordResult = SanityCheckUtilImpl.sanityCheckWlanDefaultAp(text)
            }
            passwordResult
        }
        // The result is still computed and stored, but the error message is not shown live.
        setShowRealTimeErrorMsg(false)
        // Fills in the password field from the password property, which is empty on a fresh
        // screen.
        setText(password)
        SoftKeyboardUtils.forceOpenSoftKeyboard(this@SettingWiFiConfigActivity)
    }

    private fun isWifiNameValidNow(): Boolean {
        // A null result (not yet checked) or a non-negative errorCode counts as valid; only a
        // negative code blocks submission.
        return wifiNameResult == null || wifiNameResult!!.errorCode >= 0
    }

    private fun isPasswordValid(): Boolean {
        return passwordResult == null || passwordResult!!.errorCode >= 0
    }

    private fun updateWifiTip(match5gNetwork: Boolean) {
        if (match5gNetwork) {
            val span = object: ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens system Wi-Fi settings and sets the flag so that onResume re-reads the
                    // SSID on return.
                    wifiSettingsOpened = true
                    TPNetworkUtils.gotoWiFiSetting(this@SettingWiFiConfigActivity)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Drops the default link underline; the link color comes from the
                    // ForegroundColorSpan in buildLinkTip.
                    ds.isUnderlineText = false
                }
            }
            TPViewUtils.setText(binding.wifiTipTv, buildLinkTip(span, getString(R.string.device_add_wifi_connect_5g_tip)))
            binding.wifiTipTv.movementMethod = LinkMovementMethod.getInstance()
        } else {
            TPViewUtils.setText(binding.wifiTipTv, getString(R.string.device_add_wifi_connect_tip))
        }
    }

    private fun buildLinkTip(span: ClickableSpan, text: String) = SpannableString(text).apply {
        // Both spans cover the fixed character range 20 to 27, end exclusive, of the given text;
        // EXCLUSIVE_EXCLUSIVE keeps them from spreading to text inserted at their edges.
        setSpan(span, 20, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this@SettingWiFiConfigActivity, R.color.wifi_tip_link)),
            20, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Compares the current ssid field against the copied GalriNixManager list, so it must run
     * after submitSsid has assigned the typed name.
     */
    private fun isSsidInSavedList() = GalriNixManager.copyGalriNixList().let { list ->
        list.find { TextUtils.equals(it.ssid, ssid) }
    } != null

    private fun submitSsid() {
        val inputSsid = ssidEditText?.text.toString()
        // An empty name gets a toast; if either check then fails, nothing happens, because errors
        // already show in the tip or the field.
        if (TextUtils.isEmpty(inputSsid)) {
            showToast(getString(R.string.setting_wifi_name_empty))
            return
        }
        if (isPasswordValid() && isWifiNameValidNow()) {
            // ssid and password are committed before the duplicate check, so isSsidInSavedList
            // compares the new name and showConfirmDialog can use the password.
            ssid = inputSsid
            password = passwordEditCombine?.text ?: ""
            if (isSsidInSavedList()) {
                showRetryDialog()
            } else {
                showConfirmDialog()
            }
        }
    }

    private fun showRetryDialog() {
        // A notice with one button that only dismisses itself; no state changes, so the user can
        // edit the name and submit again.
        TipsDialog.newInstance(getString(R.string.setting_wifi_name_exists), "", false, false)
            .addButton(2, getString(R.string.setting_wifi_dialog_confirm), R.color.dialog_button_highlight)
            .setOnClickListener { _, d -> d.dismiss() }
            .show(supportFragmentManager, className)
    }

    private fun showConfirmDialog() {
        TipsDialog.newInstance(getString(R.string.setting_wifi_confirm_title), getString(R.string.setting_wifi_confirm_content), false, false)
            .addButton(2, getString(R.string.setting_wifi_dialog_confirm), R.color.dialog_button_highlight)
            .addButton(1, getString(R.string.setting_wifi_dialog_cancel))
            .setOnClickListener { index, dialog ->
                dialog.dismiss()
                // Button 2 confirms. Add mode re-reads the name and calls addGalriNix, and the
                // outcome returns through connectStatus. In edit mode this dialog appears only
                // after a successful connect update, so confirming finishes.
                if (index == 2) {
                    if (isAddWifi) {
                        ssid = ssidEditText?.text.toString()
                        viewModel.addGalriNix(ssid, password)
                    } else if (pendingAutoConnect) {
                        finishWithResult()
                    }
                }
            }.show(supportFragmentManager, className)
    }

    private fun submitConfig() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.confirmBtn, this)
        // Add mode runs the duplicate and confirm flow. Edit mode saves straight away with
        // pendingAutoConnect false, so a success finishes without a dialog.
        if (isAddWifi) submitSsid()
        else if (isPasswordValid()) {
            password = passwordEditCombine?.text ?: ""
            pendingAutoConnect = false
            viewModel.updateSsid(ssid, password)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        super.onClick(v)
        when (v) {
            binding.confirmBtn -> submitConfig()
            // Connect in add mode only shows the device-add tips with the 5G flag. In edit mode it
            // saves with pendingAutoConnect true, so a success first asks for confirmation.
            binding.connectBtn -> {
                SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(binding.connectBtn, this)
                if (isAddWifi) {
                    ServiceLocator.getDeviceAddService().showDeviceAddTips(this, supports5G)
                } else if (isPasswordValid()) {
                    password = passwordEditCombine?.text ?: ""
                    pendingAutoConnect = true
                    viewModel.updateSsid(ssid, password)
                }
            }
        }
    }

    private fun finishWithResult() {
        Intent().apply {
            putExtra("setting_ipc_config_wifi_succeed", true)
            // True for every add, and for edits made through connect.
            putExtra("setting_ipc_config_wifi_auto_connect", isAddWifi || pendingAutoConnect)
            putExtra("setting_ipc_config_wifi_ssid", ssid)
            // The caller reads these extras with result code 1.
            setResult(1, this)
        }
        finish()
    }

    companion object {

        // 添加新WiFi
        fun startAddWifi(activity: Activity, deviceId: Long, channelId: Int, listType: Int) {
            // The caller receives this screen's result under request code 416.
            Intent(activity, SettingWiFiConfigActivity::class.java)
                    .apply {
                        putExtra("extra_device_id", deviceId)
                        putExtra("extra_channel_id", channelId)
                        putExtra("extra_list_type", listType)
                        putExtra("setting_ipc_config_wifi_add", true)
                    }.let {
                        activity.startActivityForResult(it, 416)
                    }
        }

        fun startEditWifi(activity: Activity, deviceId: Long, channelId: Int, listType: Int, ssid: String) {
            // Same as startAddWifi, but passes the SSID to edit and returns under request code
            // 417.
            Intent(activity, SettingWiFiConfigActivity::class.java)
                .apply {
                    putExtra("extra_device_id", deviceId)
                    putExtra("extra_channel_id", channelId)
                    putExtra("extra_list_type", listType)
                    putExtra("setting_ipc_config_wifi_ssid", ssid)
                    putExtra("setting_ipc_config_wifi_add", false)
                }.let {
                    activity.startActivityForResult(it, 417)
                }
        }
    }
}
